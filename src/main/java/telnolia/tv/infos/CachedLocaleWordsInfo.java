/*
 * Pairs a locale code with a map of words for that locale, plus a selection flag that starts
 * false.
 */
package telnolia.tv.infos;

import java.util.HashMap;

public class CachedLocaleWordsInfo {
    public String code;
    public Boolean selected = false;

    public HashMap<String, String> words;

    public CachedLocaleWordsInfo(String code, HashMap<String, String> words) {
        this.code = code;
        this.words = words;
    }
}
