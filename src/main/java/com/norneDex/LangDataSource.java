/*
 * Holds the app's selectable languages, each a code with its native display name, in one lazily
 * created shared instance. Two string mappers turn legacy or variant codes into another form: one
 * for locale settings and one for codes sent in requests. Codes with no case in a switch come back
 * unchanged.
 */
package com.norneDex;

import com.model.uimodels.LangModel;

import java.util.ArrayList;

public class LangDataSource {
    private static final String TAG = "LangDataSource";
    /**
     * Created on the first call to shared() and never reset here.
     */
    private static LangDataSource instance = null;

    // new format
    public ArrayList<LangModel> localeItems = new ArrayList<>();

    // old format
    public ArrayList<LangModel> oldLocaleItems;

    /**
     * Private so shared() is the way to reach the lists; localeItems keeps the insertion order
     * below, English first and the two Chinese variants last.
     */
    private LangDataSource() {
        localeItems.add(new LangModel("en", "English"));
        localeItems.add(new LangModel("ar", "العربية"));
        localeItems.add(new LangModel("de", "Deutsch"));
        localeItems.add(new LangModel("es", "Español"));
        localeItems.add(new LangModel("fr", "Français"));
        localeItems.add(new LangModel("hi", "हिन्दी"));
        localeItems.add(new LangModel("it", "Italiano"));
        localeItems.add(new LangModel("ja", "日本語"));
        localeItems.add(new LangModel("nl", "Nederlands"));
        localeItems.add(new LangModel("pl", "Polski"));
        localeItems.add(new LangModel("pt", "Português"));
        localeItems.add(new LangModel("ru", "Русский"));
        localeItems.add(new LangModel("tr", "Türkçe"));
        localeItems.add(new LangModel("sk", "Slovenský"));
        localeItems.add(new LangModel("ms", "Bahasa Melayu"));
        localeItems.add(new LangModel("fi", "Suomi"));
        localeItems.add(new LangModel("id", "Indonesia"));
        localeItems.add(new LangModel("th", "ไทย"));
        localeItems.add(new LangModel("da", "Dansk"));
        localeItems.add(new LangModel("nb", "Norsk"));
        localeItems.add(new LangModel("hu", "Magyar"));
        localeItems.add(new LangModel("cs", "Čeština"));
        localeItems.add(new LangModel("vi", "Tiếng Việt"));

        localeItems.add(new LangModel("he", "עברית"));

        localeItems.add(new LangModel("ro", "Română"));
        localeItems.add(new LangModel("ko", "한국어"));
        localeItems.add(new LangModel("sv", "Svenska"));
        localeItems.add(new LangModel("uk", "Українська"));
        localeItems.add(new LangModel("el", "Ελληνικά"));
        localeItems.add(new LangModel("hr", "Hrvatski"));
        localeItems.add(new LangModel("sr", "Srpski"));
        localeItems.add(new LangModel("mt", "Malti"));
        localeItems.add(new LangModel("mk", "Македонски"));
        localeItems.add(new LangModel("lt", "Lietuvių"));
        localeItems.add(new LangModel("lv", "Latviešu"));
        localeItems.add(new LangModel("fil", "Tagalog"));
        localeItems.add(new LangModel("fa", "فارسی"));
        localeItems.add(new LangModel("et", "Eesti"));
        localeItems.add(new LangModel("ca", "Català"));
        localeItems.add(new LangModel("bg", "Български"));
        localeItems.add(new LangModel("bs", "Bosanski"));
        localeItems.add(new LangModel("sq", "Shqip"));
        localeItems.add(new LangModel("ur", "انگریزی"));
        localeItems.add(new LangModel("zh_CN", "中文"));
        localeItems.add(new LangModel("zh_TW", "繁體中文"));

        // Legacy codes; "zh-rCN" and "zh-rTW" match no case in either mapper below, so both
        // methods return them unchanged.
        oldLocaleItems = new ArrayList<>();
        oldLocaleItems.add(new LangModel("in", "Indonesia"));
        oldLocaleItems.add(new LangModel("iw", "עברית"));
        oldLocaleItems.add(new LangModel("zh-rCN", "中文"));
        oldLocaleItems.add(new LangModel("zh-rTW", "繁體中文"));
        oldLocaleItems.add(new LangModel("zh", "中文"));
    }

    /**
     * Checks instance once without the lock, then again inside it, so a thread that waited on the
     * lock reuses the object the first thread built instead of making a second.
     */
    public static LangDataSource shared() {
        if (instance == null) {
            synchronized (LangDataSource.class) {
                if (instance == null) {
                    instance = new LangDataSource();
                }
            }
        }
        return instance;
    }

    // params: old format. in, iw, zh
    // return: new format. id, he, zh_CN
    public String getNewFormatForLocale(String localeString) {
        // Starts from the input so any code without a case is returned as is, e.g. "fr" gives "fr"
        // and "zh_TW" gives "zh_TW".
        String newLocaleString = localeString;

        // A switch on a null String throws NullPointerException, so callers must pass a non-null
        // code; the same holds for getNewFormatForRequest.
        switch (localeString) {
            case "in":
                newLocaleString = "id";
                break;
            case "iw":
                newLocaleString = "he";
                break;
            case "zh":
                newLocaleString = "zh_CN";
                break;
            default:
                break;
        }
        return newLocaleString;
    }

    // params: locale code. in, iw, zh_CN, zh-tw
    // return: code used for requests. id, he, zh, cn-tw
    public String getNewFormatForRequest(String localeString) {
        // Unmatched codes, including plain "zh" and "en", are returned unchanged.
        String newLocaleString = localeString;
        switch (localeString) {
            case "iw":
                newLocaleString = "he";
                break;
            case "in":
                newLocaleString = "id";
                break;
            // Both spellings of simplified Chinese, "zh_CN" and "zh-cn", become "zh", and both
            // traditional spellings become "cn-tw"; matching is case sensitive, so "ZH-CN" falls
            // through to default.
            case "zh_CN":
                newLocaleString = "zh";
                break;
            case "zh_TW":
                newLocaleString = "cn-tw";
                break;
            case "zh-cn":
                newLocaleString = "zh";
                break;
            case "zh-tw":
                newLocaleString = "cn-tw";
                break;
            default:
                break;
        }
        return newLocaleString;
    }
}
