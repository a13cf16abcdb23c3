/*
 * Fetches the bad-word list through a lazily created singleton. The CommonApi response body is
 * parsed by Gson into BadWordsApiModel, and its data field is decrypted with RC4.decryptData and a
 * fixed key. The decrypted text is then parsed as a JSON array of strings and passed to the
 * handler. Network failures reach the handler as the error's string form.
 */
package com.model.commonModels;

import com.android.volley.VolleyError;
import com.chat.api.data.model.BadWordsApiModel;
import com.google.gson.Gson;
import com.telbelia.http.CommonApi;
import com.telbelia.http.NetworkManagerHandler;
import com.telbelia.http.StringResponse;
import com.utils.RC4;

import org.json.JSONArray;
import org.json.JSONException;

public class GenericModel {
    /**
     * Volatile so that the double-checked locking in shared() never hands another thread a partly
     * built instance.
     */
    private static volatile GenericModel instance = null;
    /**
     * Key passed to RC4.decryptData for the data field of the bad-word response.
     */
    private static String rc4KeyBadWords = "RC4_KEY_PLACEHOLDER";

    public static GenericModel shared() {
        if (instance == null) {
            synchronized (GenericModel.class) {
                if (instance == null) {
                    instance = new GenericModel();
                }
            }
        }
        return instance;
    }

    public void getBadWords(GenericModelHandler handler){
        CommonApi.shared().getBadWords(new NetworkManagerHandler(){
            @Override
            public void success(StringResponse response) {
                BadWordsApiModel badWordsData = new Gson().fromJson(response.getResponse(), BadWordsApiModel.class);
                String decryptedData = RC4.decryptData(badWordsData.getData(),rc4KeyBadWords);
                JSONArray jsonArr = null;
                try {
                    jsonArr = new JSONArray(decryptedData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // If the decrypted text does not parse as a JSON array, jsonArr stays null and the
                // handler still gets success, with an empty array.
                String [] words = (jsonArr != null) ? new String[jsonArr.length()]: new String[0];

                if (jsonArr != null) {
                    for (int i = 0; i < jsonArr.length(); i++)
                        try {
                            words[i] = jsonArr.getString(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
                handler.success(words);
            }

            @Override
            public void failure(VolleyError e) {
                handler.failure(e.toString());
            }
        });
    }
}
