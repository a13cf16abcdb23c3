package com.talladex.shared.features.videochat.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanritia.VideoChatInteractor;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UserJsonUtils {



    public static JSONObject getEmptyTemplate(int banId) {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("Picture", "");
            jsonObject.put("Quote", "");
            jsonObject.put("ExpiresAt", "");
            jsonObject.put("Reason", 0);
            jsonObject.put("BanId", banId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject createUDDMessageWithInfo(VideoChatInteractor userInteractor, Context context,
                                                      Boolean isReturnDialogData,
                                                      Boolean saveToStorage) {
        // Create output data with given parameters
        JSONObject kvo = null;
        JSONObject dd2 = null;

        try {

            if (userInteractor.dialogData != null) {
                dd2 = new JSONObject(userInteractor.dialogData.getString("DialogData"));
            } else {
                kvo = new JSONObject();
                dd2 = new JSONObject();
            }

            dd2.put("translate", userInteractor.translationState.isTranslateMessages);
            dd2.put("language", userInteractor.translationState.translateFrom);

            if (userInteractor.previewPic != null) {

                dd2.put("preview", userInteractor.previewPic);
            }


            if (userInteractor.dialogData != null) {
                userInteractor.dialogData.put("DialogData", dd2.toString());
            } else {
                if (kvo != null) {
                    kvo.put("DialogData", dd2.toString());
                }
                userInteractor.dialogData = kvo;
            }

            if (saveToStorage) {
                SharedPreferences prefs = context.getSharedPreferences("DialogData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("DialogData", userInteractor.dialogData.toString());
                editor.apply();
            }
            if (isReturnDialogData) {
                return userInteractor.dialogData;
            } else {
                return dd2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static HashMap<String, String> jsonToHashMap(JSONObject jsonObject) throws JSONException {
        HashMap<String, String> map = new HashMap<String, String>();

        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();

            String value = jsonObject.getString(key);
            map.put(key, value);
        }

        return map;
    }

    public static JSONObject putToExtraUserData2(String key, JSONObject item, VideoChatInteractor userInteractor, Context context,
                                                 Boolean
                                                         isReturnUserData,
                                                 Boolean
                                                         saveToStorage) {
        // Create output data with given parameters
        JSONObject kvo = null;
        JSONObject dd2 = null;

        try {

            if (userInteractor.originExtraUserData != null) {
                dd2 = new JSONObject(userInteractor.originExtraUserData.getString("ExtraUserData"));
                dd2.put(key, item);
                userInteractor.originExtraUserData.put("ExtraUserData", dd2.toString());
            } else {
                kvo = new JSONObject();
                dd2 = new JSONObject();
                dd2.put(key, item);
                kvo.put("ExtraUserData", dd2.toString());
                userInteractor.originExtraUserData = kvo;
            }

            if (saveToStorage) {
                SharedPreferences prefs = context.getSharedPreferences("ExtraUserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ExtraUserData", userInteractor.originExtraUserData.toString());
                editor.apply();
            }
            if (isReturnUserData) {
                return userInteractor.originExtraUserData;
            } else {
                return dd2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject putToExtraUserData(String key, int item, VideoChatInteractor userInteractor, Context context, Boolean
            isReturnUserData
            , Boolean saveToStorage) {
        // Create output data with given parameters
        JSONObject kvo = null;
        JSONObject dd2 = null;

        try {

            if (userInteractor.originExtraUserData != null) {
                dd2 = new JSONObject(userInteractor.originExtraUserData.getString("ExtraUserData"));
                dd2.put(key, item);
                userInteractor.originExtraUserData.put("ExtraUserData", dd2.toString());
            } else {
                kvo = new JSONObject();
                dd2 = new JSONObject();
                dd2.put(key, item);
                kvo.put("ExtraUserData", dd2.toString());
                userInteractor.originExtraUserData = kvo;
            }

            if (saveToStorage) {
                SharedPreferences prefs = context.getSharedPreferences("ExtraUserData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ExtraUserData", userInteractor.originExtraUserData.toString());
                editor.apply();
            }


            if (isReturnUserData) {
                return userInteractor.originExtraUserData;
            } else {
                return dd2;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /** Puts one int into the extra user data and returns the whole of it, or only its inner object. */
    public static JSONObject putToExtraUserDataWithIntValue(String key, int item, VideoChatInteractor userInteractor,
                                                            Boolean isReturnUserData) {
        return putToExtraUserData(key, item, userInteractor, userInteractor.getContext(), isReturnUserData, false);
    }
}
