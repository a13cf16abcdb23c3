/*
 * Translates a chat message's text into a target language with a JSON POST to a translation
 * service, authorized by a bearer token set beforehand. It reports the outcome by filling
 * messageTextTranslated and state on the same ChatMessageModel and calling a
 * TranslationServiceInterface method. Successful results are cached per target language in static
 * maps, so a repeated text is answered without a request. A 500 ms timer races the response: if
 * the response is handled first, the caller gets messageTranslated; otherwise it first gets
 * messageTranslatedInWatingState and later messagePostTranslated, while failures end in
 * messageNotTranslated. The timer, the response and the error handling share a two-flag array and
 * run on the calling thread's Looper, normally the main thread, where Volley also delivers.
 */
package com.telbelia.http;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.model.uimodels.chatMessageModel.ChatMessageModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TranslationApi extends NetworkManager {
    /**
     * Created on the first getSharedInstance call, without locking.
     */
    private static TranslationApi sharedInstance;
    private static final String TAG = "TranslationAPI";
    private static final String uri = "https://api.cognitive.microsofttranslator.com" + "/translate?api-version=3.0";
    private String mToken = null;
    private String appid = "Bearer";
    private RequestQueue queue;
    /**
     * Maps a target language code to a cache from source text to translated text; resetCachedWords
     * rebuilds it empty.
     */
    public static HashMap<String, HashMap<String, String>> localeItems;
    /**
     * Points to the map for the most recent lookup's target language.
     */
    private static HashMap<String, String> currentLocalewords;

    private static TranslationApi init() {
        sharedInstance = new TranslationApi();
        resetCachedWords();
        return sharedInstance;
    }

    /**
     * Replaces the whole cache with 28 empty maps, one per listed code, discarding all earlier
     * translations. A target code outside this list maps to null, so its results are never cached
     * or looked up.
     */
    public static void resetCachedWords() {
        localeItems = new HashMap<>();

        localeItems.put("en", new HashMap<String, String>());
        localeItems.put("ar", new HashMap<String, String>());
        localeItems.put("de", new HashMap<String, String>());
        localeItems.put("es", new HashMap<String, String>());
        localeItems.put("fr", new HashMap<String, String>());
        localeItems.put("hi", new HashMap<String, String>());
        localeItems.put("it", new HashMap<String, String>());
        localeItems.put("ja", new HashMap<String, String>());
        localeItems.put("nl", new HashMap<String, String>());
        localeItems.put("pl", new HashMap<String, String>());
        localeItems.put("pt", new HashMap<String, String>());
        localeItems.put("ru", new HashMap<String, String>());
        localeItems.put("zh", new HashMap<String, String>());
        localeItems.put("sk", new HashMap<String, String>());
        localeItems.put("ms", new HashMap<String, String>());
        localeItems.put("fi", new HashMap<String, String>());
        localeItems.put("in", new HashMap<String, String>());
        localeItems.put("th", new HashMap<String, String>());
        localeItems.put("da", new HashMap<String, String>());
        localeItems.put("nb", new HashMap<String, String>());
        localeItems.put("hu", new HashMap<String, String>());
        localeItems.put("cs", new HashMap<String, String>());
        localeItems.put("vi", new HashMap<String, String>());
        localeItems.put("iw", new HashMap<String, String>());
        localeItems.put("ro", new HashMap<String, String>());
        localeItems.put("ko", new HashMap<String, String>());
        localeItems.put("sv", new HashMap<String, String>());
        localeItems.put("uk", new HashMap<String, String>());
    }

    public static TranslationApi getSharedInstance() {
        if (sharedInstance == null) {
            return init();
        } else {
            return sharedInstance;
        }
    }

    /**
     * Rethrows the checked JSONException from put as an unchecked RuntimeException.
     */
    private static void jsonPut(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public void setMicrosoftToken(String token) {
        mToken = token;
    }

    /**
     * from and to are language codes placed in the query, and to also selects the cache. The
     * outcome is delivered only through mListener, possibly twice (waiting, then final), and
     * nothing is returned.
     */
    public void translateTextFormLangToLang(String from, String to, final ChatMessageModel messageInfo, TranslationServiceInterface mListener, Context context) {
        // [0]: the waiting state was already reported, [1]: the request has been handled
        Boolean[] isPostMessage = {false, false};

        // This Volley queue is separate from NetworkManager's and is built once, from the first
        // context passed in.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        // Without a token or a target, no request is made and the listener hears NOT_TRANSLATED at
        // once.
        if (mToken == null || to.equals("")) {
            messageInfo.messageTextTranslated = "";
            messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
            mListener.messageNotTranslated(messageInfo);
            return;
        }

        try {
            if (localeItems != null) {
                currentLocalewords = localeItems.get(to);
                // A cache hit, keyed by the exact original text, answers synchronously with
                // TRANSLATED and skips both the network and the timer. Any exception during the
                // lookup clears all caches and falls through to a request.
                if (currentLocalewords != null && currentLocalewords.containsKey(messageInfo.messageText)) {
                    messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.TRANSLATED;
                    messageInfo.messageTextTranslated = currentLocalewords.get(messageInfo.messageText);
                    mListener.messageTranslated(messageInfo);
                    Log.d("logapp1", "TranslationApi - translate from cache");
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resetCachedWords();
        }

        final String stringForTranzlant = messageInfo.messageText;
        // Captured now, so the response writes into the map that was current at send time even if
        // resetCachedWords replaces localeItems meanwhile; it is null for a target outside the
        // cached list.
        final HashMap<String, String> requestLocalewords = localeItems != null ? localeItems.get(to) : null;
        // Appends the language pair to the fixed endpoint, which already holds a query; for
        // example, from en to de adds "&from=en&to=de".
        final String RequestPage = String.format("%s%s", uri, String.format("&%s%s&%s%s", "from=", from,
                "to=", to));
        JSONObject object = new JSONObject();
        try {
            object.put("text", stringForTranzlant);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is a one-element JSON array such as [{"text":"Hello"}]; JSONObject escapes
        // quotes and newlines in the text.
        final String requestBody = "[" + object.toString() + "]";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, RequestPage,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("logapp1", "TranslationApi - translate from request");
                        String traslatedText = "";

                        try {
                            // Reads the first translation of the first item; for example,
                            // [{"translations":[{"text":"Hallo"}]}] yields "Hallo". Any parse
                            // failure leaves traslatedText empty, which the checks below turn into
                            // NOT_TRANSLATED.
                            JSONArray json = new JSONArray(response);
                            traslatedText = new JSONObject(json.getJSONObject(0).getJSONArray("translations")
                                    .getJSONObject(0).toString()).getString("text");

                        } catch (Exception e) {
                            messageInfo.messageTextTranslated = "";
                            messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            e.printStackTrace();
                        }

                        messageInfo.messageTextTranslated = traslatedText.trim();

                        // True only when the 500 ms timer has already reported WAITING; the final
                        // result then goes to messagePostTranslated, even when it is
                        // NOT_TRANSLATED.
                        if (isPostMessage[0]) {
                            // Case-insensitive: "Hello" coming back as "hello" counts as
                            // untranslated. Only non-empty results that differ are cached.
                            if (traslatedText.trim().isEmpty() || traslatedText.toLowerCase().equals(messageInfo.messageText.toLowerCase())) {
                                messageInfo.messageTextTranslated = "";
                                messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            } else {
                                messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.TRANSLATED;
                                if (requestLocalewords != null) {
                                    requestLocalewords.put(messageInfo.messageText, messageInfo.messageTextTranslated);
                                }
                            }
                            mListener.messagePostTranslated(messageInfo);
                        } else {
                            if (traslatedText.trim().isEmpty() || traslatedText.toLowerCase().equals(messageInfo.messageText.toLowerCase())) {
                                messageInfo.messageTextTranslated = "";
                                messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            } else {
                                messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.TRANSLATED;
                                if (requestLocalewords != null) {
                                    requestLocalewords.put(messageInfo.messageText, messageInfo.messageTextTranslated);
                                }
                            }

                            // In this branch an empty result ends as NOT_TRANSLATED.
                            if (messageInfo.messageTextTranslated.equals("")) {
                                messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                            }

                            mListener.messageTranslated(messageInfo);
                        }

                        // Marks the request as handled, so a timer that has not yet fired returns
                        // without reporting WAITING.
                        isPostMessage[0] = false;
                        isPostMessage[1] = true;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure, once the retry policy is used up, reports
                        // messageNotTranslated whether or not WAITING was already reported.
                        messageInfo.messageTextTranslated = "";
                        messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.NOT_TRANSLATED;
                        mListener.messageNotTranslated(messageInfo);

                        String errorText = "";
                        try {
                            errorText = new String(error.networkResponse.data, StandardCharsets.UTF_8);
                        } catch (Exception e) {
                        }

                        isPostMessage[0] = false;
                        isPostMessage[1] = true;
                    }
                }
        ) {
            @Override
            public Map getHeaders() {
                Map<String, String> headers = new HashMap<>();

                headers.put("Content-Type", "application/json");
                // Sends "Bearer" followed by the token; mToken is read when Volley executes the
                // request, so the value at send time is used.
                headers.put("Authorization", String.format("%s %s", appid, mToken));

                return headers;
            }

            @Override
            public byte[] getBody() {
                try {
                    return requestBody == null ? null : requestBody.getBytes("UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                    return null;
                }
            }

            @Override
            public String getBodyContentType() {
                return "application/json";
            }
        };

        // Each attempt times out after 2000 ms, with one retry. With multiplier 1.0, Volley adds
        // 2000 ms for the retry, making 4000 ms, so a silent server fails after about 6 s.
        DefaultRetryPolicy dp =
                new DefaultRetryPolicy(2000, 1, 1.0f);
        stringRequest.setRetryPolicy(dp);
        Log.i(TAG, "translateTextFormLangToLang: " + stringRequest);
        queue.add(stringRequest);

        // The Handler binds the calling thread's Looper and throws if that thread has none.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // If the response or error has already been handled, nothing is reported.
                // Otherwise the caller learns the request is pending, and the later response is
                // routed to messagePostTranslated.
                if (isPostMessage[1]) {
                    return;
                }
                messageInfo.messageTextTranslated = "";
                messageInfo.state = ChatMessageModel.MESSAGE_TRANSLATION_STATE.WAITING;
                mListener.messageTranslatedInWatingState(messageInfo);
                isPostMessage[0] = true;
                isPostMessage[1] = true;
            }
        }, 500);
    }

    /**
     * Callback order for one call: messageTranslated or messageNotTranslated alone, or
     * messageTranslatedInWatingState followed by messagePostTranslated or messageNotTranslated.
     * Every callback receives the ChatMessageModel that was passed in, already updated.
     */
    public interface TranslationServiceInterface {
        void messageTranslated(ChatMessageModel messageInfo);

        void messageTranslatedInWatingState(ChatMessageModel messageInfo);

        void messagePostTranslated(ChatMessageModel messageInfo);

        void messageNotTranslated(ChatMessageModel messageInfo);
    }
}
