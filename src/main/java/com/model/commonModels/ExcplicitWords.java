/*
 * Fetches the list of blocked words from the server and hands it back as a String array.
 * getBadWords calls CommonApi, maps the response body to BadWordsApiModel with Gson, and decrypts
 * its data with RC4 using the key taken from Constants. It then parses the plain text as a JSON
 * array and copies each entry into the result. Network errors reach handler.failure as text, while
 * parse errors are only logged.
 */
package com.model.commonModels;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.chat.api.data.model.BadWordsApiModel;
import com.telbelia.http.CommonApi;
import com.telbelia.http.NetworkManagerHandler;
import com.telbelia.http.StringResponse;
import com.utils.RC4;

import timber.log.Timber;

import org.json.JSONArray;
import org.json.JSONException;

public class ExcplicitWords {

    /**
     * volatile makes the double-checked locking in shared() hold: no thread can see the reference
     * before the constructor has finished.
     */
    private static volatile ExcplicitWords instance = null;
    private static String rc4KeyBadWords = com.Constants.rc4KeyBadWords;

    public static String getRc4KeyBadWords() {
        return rc4KeyBadWords;
    }

    public static ExcplicitWords shared(){
        if(instance == null) {
            synchronized(ExcplicitWords.class) {
                if(instance == null) {
                    instance = new ExcplicitWords();
                }
            }
        }
        return instance;
    }

    public void getBadWords(GenericModelHandler handler) {
        CommonApi.shared().getBadWords(new NetworkManagerHandler() {

            @Override
            public void success(StringResponse response) {

                BadWordsApiModel badWordsData = new Gson().fromJson(response.getResponse(), BadWordsApiModel.class);
                String badWordsString = RC4.decryptData(badWordsData.getData(), getRc4KeyBadWords());
                JSONArray badWordsArray = null;

                try {
                    // If the decrypted text is not a valid JSON array, the error is logged and
                    // badWordsArray stays null, so an empty array is reported as success.
                    badWordsArray = new JSONArray(badWordsString);
                } catch (JSONException e) {
                    Timber.e(String.valueOf(e), new Object[0]);
                }

                String[] wordsArray = new String[0];
                if (badWordsArray != null) {
                    wordsArray = new String[badWordsArray.length()];
                }

                if (badWordsArray != null) {
                    for (int i = 0; i < badWordsArray.length(); i++) {
                        try {
                            // An entry that getString rejects is logged and its slot left null, so
                            // the array keeps its full length with gaps.
                            wordsArray[i] = badWordsArray.getString(i);
                        } catch (JSONException e) {
                            Timber.e(String.valueOf(e), new Object[0]);
                        }
                    }
                }

                // Runs even when parsing failed, so a caller cannot tell an empty list from text
                // that did not parse.
                handler.success(wordsArray);


            }

            @Override
            public void failure(VolleyError error) {
                handler.failure(error.toString());
            }
        });
    }
}
