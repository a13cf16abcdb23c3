/*
 * Translates chat message text through a remote HTTP translation endpoint, with an in-memory cache
 * per target locale that can be saved to and loaded from an RC4-encrypted JSON file. One shared
 * instance comes from getSharedInstance, and setMicrosoftToken must supply a token before any
 * request is sent. translateTextFormLangToLang answers from the cache when it can; otherwise it
 * issues a Volley GET, parses the XML reply, caches new translations and reports through
 * TranslationServiceInterface. If no reply arrives within 500 ms the message is first reported as
 * waiting, and the later result goes to messagePostTranslated instead of messageTranslated.
 */
package telnolia.tv.services;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import telnolia.tv.MainActivity;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.utils.FileUtils;
import telnolia.tv.utils.JsonUtils;
import telnolia.tv.utils.RC4;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class TranslationService
{
    private static final String uri = "https://api.microsofttranslator.com/V2/Http.svc/Translate";
    /**
     * Created on the first translate call from that call's context and reused afterwards.
     */
    private RequestQueue queue;

    // маркер для работы с сервисом MC V2
    private String mToken = null;
    //тип авторизаци для токена
    private String appid = "Bearer";


    private static TranslationService sharedInstance;


    /**
     * Map for the target locale of the latest lookup or response; shared by all requests.
     */
    private static HashMap<String, String> currentLocalewords = null;

    /**
     * Locale code mapped to a map from source text to translated text; reading the file and a
     * failed cache lookup both replace the per-locale maps.
     */
    public static HashMap<String, HashMap<String, String>> localeItems;


    /**
     * Lazy creation; also resets localeItems to empty maps for the 28 supported locale codes.
     */
    private static TranslationService init()
    {
        sharedInstance = new TranslationService();
        initCachedWords();
        return sharedInstance;
    }

    private static void initCachedWords()
    {
        localeItems = new HashMap<>();
        localeItems.put("en", new HashMap<String,String>());
        localeItems.put("ar", new HashMap<String,String>());
        localeItems.put("de", new HashMap<String,String>());
        localeItems.put("es", new HashMap<String,String>());
        localeItems.put("fr", new HashMap<String,String>());
        localeItems.put("hi", new HashMap<String,String>());
        localeItems.put("it", new HashMap<String,String>());
        localeItems.put("ja", new HashMap<String,String>());
        localeItems.put("nl", new HashMap<String,String>());
        localeItems.put("pl", new HashMap<String,String>());
        localeItems.put("pt", new HashMap<String,String>());
        localeItems.put("ru", new HashMap<String,String>());
        localeItems.put("zh", new HashMap<String,String>());
        localeItems.put("sk", new HashMap<String,String>());
        localeItems.put("ms", new HashMap<String,String>());
        localeItems.put("fi", new HashMap<String,String>());
        localeItems.put("in", new HashMap<String,String>());
        localeItems.put("th", new HashMap<String,String>());
        localeItems.put("da", new HashMap<String,String>());
        localeItems.put("nb", new HashMap<String,String>());
        localeItems.put("hu", new HashMap<String,String>());
        localeItems.put("cs", new HashMap<String,String>());
        localeItems.put("vi", new HashMap<String,String>());
        localeItems.put("iw", new HashMap<String,String>());
        localeItems.put("ro", new HashMap<String,String>());
        localeItems.put("ko", new HashMap<String,String>());
        localeItems.put("sv", new HashMap<String,String>());
        localeItems.put("uk", new HashMap<String,String>());
    }

    /**
     * Creates the instance and the empty locale maps on the first call only; later calls return
     * the same instance.
     */
    public static TranslationService getSharedInstance()
    {
        if (sharedInstance == null)
        {
            return init();
        }
        return sharedInstance;
    }

    /**
     * Wraps JSONObject.put so the checked JSONException becomes an unchecked RuntimeException.
     */
    private static void jsonPut(JSONObject json, String key, Object value)
    {
        try
        {
            json.put(key, value);
        }
        catch (JSONException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the cache from .translations/trans under the storage root: the file is decrypted with
     * the RC4 key from MainActivity and parsed as JSON, and each locale already in localeItems
     * gets its map replaced by the JSON object of the same code. A locale missing from the file
     * makes getJSONObject throw, which ends the loop; maps replaced before that stay, the rest
     * keep their old content, and the error is swallowed.
     */
    public void readTranslationsFromfile(Activity context)
    {
        Log.w("logapp1", "TranslationService ------------ readTranslationsFromfile");
        String storeageRoot = FileUtils.getEnvPath(context);
        try
        {
            StringBuilder readedTrenslations = FileUtils.readFile(storeageRoot + ".translations/trans", MainActivity.ut8, context);

            if (readedTrenslations != null)
            {
                String decr = RC4.decryptData(readedTrenslations.toString(), MainActivity.rc4Key);
                if (decr != null)
                {
                    JSONObject jsonObject = new JSONObject(decr);

                    Iterator it = localeItems.entrySet().iterator();
                    while (it.hasNext())
                    {
                        Map.Entry pair = (Map.Entry) it.next();
                        String cc = pair.getKey().toString();

                        JSONObject jsonObject1 = jsonObject.getJSONObject(cc);

                        final HashMap<String, String> map1 = JsonUtils.jsonToHashMap(jsonObject1);
                        // put on a key that already exists only replaces the value, so it does not
                        // disturb the entrySet iteration in progress.
                        localeItems.put(cc, map1);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.toString();
        }
    }

    /**
     * Writes the inverse of readTranslationsFromfile: one JSON object per locale keyed by locale
     * code, RC4-encrypted with the same key and written to the same path.
     */
    public void writeTranslationsToFile(Activity context)
    {
        Log.w("logapp1", "TranslationService ------------ writeTranslationsToFile");
        if (localeItems == null)
        {
            return;
        }

        JSONObject jsonObjectAll = new JSONObject();

        Iterator it = localeItems.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry pair = (Map.Entry) it.next();

            if (pair.getValue() instanceof HashMap)
            {
                HashMap<String, String> hm = (HashMap<String, String>) pair.getValue();
                JSONObject jsonObject = new JSONObject(hm);
                jsonPut(jsonObjectAll, pair.getKey().toString(), jsonObject);

            }
        }

        String decr = RC4.encryptData(jsonObjectAll.toString(), MainActivity.rc4Key);

        String storeageRoot = FileUtils.getEnvPath(context);
        FileUtils.writeFile(storeageRoot + ".translations/trans", decr, context, false, true);
    }

    /**
     * A null token makes every translate call fail at once with state 3, before the cache is
     * checked.
     */
    public void setMicrosoftToken(String mToken)
    {
        this.mToken = mToken;
    }


    /**
     * A slow request produces messageTranslatedInWatingState first, then messagePostTranslated or
     * messageNotTranslated.
     */
    public interface TranslationServiceInterface
    {
        void messageTranslated(ChatMessageInfo message);
        void messageNotTranslated(ChatMessageInfo message);
        void messageTranslatedInWatingState(ChatMessageInfo message);
        void messagePostTranslated(ChatMessageInfo message);
    }


    public void translateTextFormLangToLang(final String fromL, final String toL, final ChatMessageInfo messageInfo, final TranslationServiceInterface translationServiceInterface, final Context context)
    {

        // Mutable flags shared with the callbacks below: index 0 means the waiting notice was
        // already sent, index 1 means the request or the timer has already reported an outcome.
        final Boolean[] isPostMessage = {false, false};


        if (queue == null)
        {
                queue = Volley.newRequestQueue(context);
        }


        // Without a token or target language nothing is sent; in this method state 3 marks no
        // translation, 1 a translation and 2 the waiting notice.
        if ((mToken == null) || (toL.equals("")))
        {
            messageInfo.messageTextTranslated = "";
            messageInfo.state = 3;
            translationServiceInterface.messageNotTranslated(messageInfo);
            return;
        }

        try
        {
            //если локаль имеется
            if (localeItems != null)
            {
                currentLocalewords = localeItems.get(toL);
                // A cache hit is reported synchronously, before this method returns, and sends no
                // request.
                if (currentLocalewords != null && currentLocalewords.containsKey(messageInfo.messageText))
                {
                    messageInfo.state = 1;


                    messageInfo.messageTextTranslated = currentLocalewords.get(messageInfo.messageText);

                    translationServiceInterface.messageTranslated(messageInfo);
                    Log.w("logapp1", "TranslationService - translate from cache");
                    return;
                }

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            initCachedWords();
        }

        String text = messageInfo.messageText;

        String encToken = "";
        try
        {
            encToken = URLEncoder.encode(String.format("%s %s", appid, mToken), "UTF-8");
            text = URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Example: fromL "en", toL "de", token T and text "hi there" give
        // ?appid=Bearer+T&text=hi+there&from=en&to=de, since URLEncoder turns spaces into '+';
        // fromL and toL are inserted unencoded.
        String params = String.format("%s%s%s&%s%s&%s%s&%s%s", "?", "appid=", encToken, "text=", text, "from=", fromL,
                "to=", toL);

        String uriwp = String.format("%s%s", uri, params);

        StringRequest strReq = new StringRequest(Request.Method.GET,
                uriwp, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String strResponse)
            {
                Log.w("logapp1", "TranslationService - translate from request");
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // reject DTDs where the parser supports it
                try
                {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                }
                catch (ParserConfigurationException ignored)
                {
                }
                Document doc = null;
                try
                {
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    InputSource is = new InputSource(new StringReader(strResponse));
                    doc = builder.parse(is);
                }
                catch (SAXException e1)
                {
                    e1.printStackTrace();
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
                catch (ParserConfigurationException e1)
                {
                    e1.printStackTrace();
                }
                // An unparseable reply is reported as not translated, even if the waiting notice
                // was already sent.
                if (doc == null)
                {
                    messageInfo.messageTextTranslated = "";
                    messageInfo.state = 3;
                    translationServiceInterface.messageNotTranslated(messageInfo);
                    isPostMessage[0] = false;
                    isPostMessage[1] = true;
                    return;
                }
                // The map of this request's target language receives the result.
                currentLocalewords = (localeItems != null) ? localeItems.get(toL) : null;
                // The translation is the text of the reply's root element.
                String str = doc.getDocumentElement().getTextContent();

                messageInfo.messageTextTranslated = str;

                if (isPostMessage[0])
                {

                    //если язык одни и тот же, когда ничего не делаем, тоисть данне не оврабатомваем odin
                    if (str.toLowerCase().equals(messageInfo.messageText.toLowerCase()))
                    {
                        messageInfo.messageTextTranslated = "";
                        messageInfo.state = 3;
                    }
                    else
                    {
                        messageInfo.state = 1;
                        if (currentLocalewords != null)
                        {
                            // Only real translations are cached, so a later message with identical
                            // text is answered from the cache without a request.
                            currentLocalewords.put(messageInfo.messageText, messageInfo.messageTextTranslated);
                        }
                    }

                    translationServiceInterface.messagePostTranslated(messageInfo);
                }
                else
                {
                    //если язык одни и тот на, когда ничего то не делаем, тоисть данне не оврабатомваем odin
                    if (str.toLowerCase().equals(messageInfo.messageText.toLowerCase()))
                    {
                        messageInfo.messageTextTranslated = "";
                        messageInfo.state = 3;
                    }
                    else
                    {
                        messageInfo.state = 1;
                        if (currentLocalewords != null)
                        {

                            currentLocalewords.put(messageInfo.messageText, messageInfo.messageTextTranslated);
                        }
                    }
                    translationServiceInterface.messageTranslated(messageInfo);
                }

                // Marks the outcome as reported, so a timer that has not yet fired sends no
                // waiting notice.
                isPostMessage[0] = false;
                isPostMessage[1] = true;

            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or HTTP failure, including the timeout set below; reported as not
                // translated whether or not the waiting notice was sent.
                messageInfo.messageTextTranslated = "";
                messageInfo.state = 3;
                translationServiceInterface.messageNotTranslated(messageInfo);

                if (error != null && error.networkResponse != null)
                {
                    try
                    {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                    }
                    catch (UnsupportedEncodingException f)
                    {

                    }
                }

                isPostMessage[0] = false;
                isPostMessage[1] = true;
            }
        });

        // 2000 ms initial timeout, at most one retry, backoff multiplier 1.
        strReq.setRetryPolicy(new DefaultRetryPolicy(2000, 1, 1));
        queue.add(strReq);

        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread, where Volley also delivers its callbacks.
        Handler h1 = new Handler();
        h1.postDelayed(new Runnable()
        {
                           @Override
                           public void run()
                           {
                               // If nothing has reported within 500 ms, the message gets state 2
                               // and the waiting notice; index 0 then marks the later reply as a
                               // post result.
                               if (!isPostMessage[1])
                               {
                                   messageInfo.messageTextTranslated = "";
                                   messageInfo.state = 2;
                                   translationServiceInterface.messageTranslatedInWatingState(messageInfo);
                                   isPostMessage[0] = true;
                                   isPostMessage[1] = true;
                               }
                           }
                       }
                , 500);
    }


}
