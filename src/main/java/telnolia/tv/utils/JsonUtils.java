/*
 * Adds keys to JSON blobs held on a UserInfo, where dialog data and extra user data are each kept
 * as a wrapper object whose single key holds the inner object serialized as a string. Each put
 * method parses that string, adds or overwrites one key, and writes the re-serialized string back
 * into the wrapper. It can then persist the whole wrapper to a private SharedPreferences file
 * named after the key. It returns either the wrapper or the inner object. jsonToHashMap flattens
 * one level of an object, and getEmptyTemplate builds a fixed default object.
 */
package telnolia.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;

import telnolia.tv.infos.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	 public JsonUtils() {
	 }
	

	 /**
	  * Each call returns a fresh object with three empty-string fields and two fields set to 0, so
	  * callers may change it freely.
	  */
	 public static JSONObject getEmptyTemplate(int hashCode){
		  JSONObject jsonObjectTemplate = new JSONObject();
	      try {
	            jsonObjectTemplate.put("Picture", "");
	            jsonObjectTemplate.put("Quote", "");
	            jsonObjectTemplate.put("ExpiresAt", "");
	            jsonObjectTemplate.put("Reason", 0);
	            jsonObjectTemplate.put("BanId", 0);
	         
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
		  return jsonObjectTemplate;
	    }

	      
	    /**
	     * Copies only the top level, and getString renders non-string values as text, e.g.
	     * {"a":1,"b":{"c":true}} gives a -> "1" and b -> "{\"c\":true}".
	     */
	    public static HashMap<String, String> jsonToHashMap(JSONObject json) throws JSONException {
	        HashMap<String, String> map = new HashMap<String, String>();

	        Iterator<?> keys = json.keys();
	        while( keys.hasNext() ){
	            String key = (String)keys.next();
	            String value = json.getString(key);
	            map.put(key, value);

	        }
	        return map;
	    }
	    
	    /**
	     * With dialogData {"DialogData":"{\"a\":\"1\"}"}, Key "b" and ValueString "2", the wrapper
	     * becomes {"DialogData":"{\"a\":\"1\",\"b\":\"2\"}"} and {"a":"1","b":"2"} is returned
	     * unless the root is asked for. A missing or unparsable "DialogData" entry throws before
	     * anything changes, so the empty object is returned.
	     */
	    public static JSONObject putStringToDialogUserData(String Key, String ValueString, UserInfo tmpUserInfo, Context mContext, Boolean ifReturnWithRootKey, Boolean ifSaveIntoSharedPrefs){
	    	JSONObject jsonObjectTemplate=new JSONObject();
	 	    try {
	 	    	JSONObject tmpJsonObject;
	 	    	if(tmpUserInfo.dialogData!=null){
	 	    		tmpJsonObject= new JSONObject((String) tmpUserInfo.dialogData.getString("DialogData"));
	 	    		tmpJsonObject.put(Key, ValueString);
	 	    	    // The inner object must be stored back as a string, because the wrapper only
	 	    	    // ever holds it serialized.
	 	    	    tmpUserInfo.dialogData.put("DialogData", tmpJsonObject.toString());
	 	    		}else{
	 		    	JSONObject jsonObject=new JSONObject();
	 	 			tmpJsonObject= new JSONObject();	 	
		 			tmpJsonObject.put(Key, ValueString);
		 			jsonObject.put("DialogData", tmpJsonObject.toString());
		 			// Without earlier data, a new wrapper holding just this key is created and
		 			// attached to the user.
		 			tmpUserInfo.dialogData=jsonObject;
	 		    	}
	 	    	// The flags are Boolean objects, so a null flag throws on unboxing. The whole
	 	    	// wrapper is saved, and commit writes synchronously.
	 	    	if(ifSaveIntoSharedPrefs){
	 	    	SharedPreferences sharedPref = mContext.getSharedPreferences("DialogData", Context.MODE_PRIVATE);
		 	    SharedPreferences.Editor editor = sharedPref.edit();
	 	    	editor.putString("DialogData", tmpUserInfo.dialogData.toString());
		 	    editor.commit();
	 	    	}
	 	    	if(ifReturnWithRootKey){
	 	        return tmpUserInfo.dialogData;
	 	    	}
	 	    	return tmpJsonObject;
	 
	 	     } catch (JSONException e) {
	 	         e.printStackTrace();
	 	     }
	 	 	// Reached only when a JSONException was caught, so callers get an empty object rather
	 	 	// than null.
	 	 	return jsonObjectTemplate;
	 }

	 /**
	  * Same flow as the string version, but the value is stored as a JSON boolean, and a null
	  * ValueBoolean removes Key from the inner object instead.
	  */
	 public static JSONObject putBooleanToDialogUserData(String Key, Boolean ValueBoolean, UserInfo tmpUserInfo, Context mContext, Boolean ifReturnWithRootKey, Boolean ifSaveIntoSharedPrefs){
		 JSONObject jsonObjectTemplate=new JSONObject();
  	    try {
 			
		    	JSONObject tmpJsonObject;
		    	if(tmpUserInfo.dialogData!=null){
	 	    		tmpJsonObject= new JSONObject((String) tmpUserInfo.dialogData.getString("DialogData"));
	 	    		tmpJsonObject.put(Key, ValueBoolean);
	 	    	    tmpUserInfo.dialogData.put("DialogData", tmpJsonObject.toString());
	 	    		}else{
	 		    	JSONObject jsonObject=new JSONObject();
	 	 			tmpJsonObject= new JSONObject();	 	
		 			tmpJsonObject.put(Key, ValueBoolean);
		 			jsonObject.put("DialogData", tmpJsonObject.toString());
		 			tmpUserInfo.dialogData=jsonObject;
	 		    	}
	 	    	if(ifSaveIntoSharedPrefs){
	 	    	SharedPreferences sharedPref = mContext.getSharedPreferences("DialogData", Context.MODE_PRIVATE);
		 	    SharedPreferences.Editor editor = sharedPref.edit();
	 	    	editor.putString("DialogData", tmpUserInfo.dialogData.toString());
		 	    editor.commit();
	 	    	}
	 	    	if(ifReturnWithRootKey){
		 	        return tmpUserInfo.dialogData;
		 	    	}
	 	    	return tmpJsonObject;

 	     } catch (JSONException e) {
 	         e.printStackTrace();
 	     }
 	 	return jsonObjectTemplate;
 }
	 
		/**
		 * Same flow applied to originExtraUserData under the "ExtraUserData" key, storing an int
		 * value.
		 */
		public static JSONObject putToExtraUserData(String Key, int valueInt, UserInfo tmpUserInfo, Context mContext, Boolean ifReturnWithRootKey, Boolean ifSaveIntoSharedPrefs){

		JSONObject jsonObjectTemplate=new JSONObject();
	    try {
		    	JSONObject tmpJsonObject;
		    	if(tmpUserInfo.originExtraUserData!=null){
	 	    		tmpJsonObject= new JSONObject((String) tmpUserInfo.originExtraUserData.getString("ExtraUserData"));
	 	    		tmpJsonObject.put(Key, valueInt);
	 	    	    tmpUserInfo.originExtraUserData.put("ExtraUserData", tmpJsonObject.toString());
	 	    		}else{
	 		    	JSONObject jsonObject=new JSONObject();
	 	 			tmpJsonObject= new JSONObject();	 	
		 			tmpJsonObject.put(Key, valueInt);
		 			jsonObject.put("ExtraUserData", tmpJsonObject.toString());
		 			tmpUserInfo.originExtraUserData=jsonObject;
	 		    	}
	 	    	if(ifSaveIntoSharedPrefs){
	 	    	// Uses its own preferences file, so extra user data and dialog data persist
	 	    	// independently.
	 	    	SharedPreferences sharedPref = mContext.getSharedPreferences("ExtraUserData", Context.MODE_PRIVATE);
		 	    SharedPreferences.Editor editor = sharedPref.edit();
	 	    	editor.putString("ExtraUserData", tmpUserInfo.originExtraUserData.toString());
		 	    editor.commit();
	 	    	}
	 	    	if(ifReturnWithRootKey){
		 	        return tmpUserInfo.originExtraUserData;
		 	    	}
	 	    	return tmpJsonObject;
 	        
 	     } catch (JSONException e) {
 	         e.printStackTrace();
 	     }
 	 	return jsonObjectTemplate;
 }



}
