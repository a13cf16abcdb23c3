/*
 * Pairs a locale code with its display name and a selection flag that starts false.
 */
package telnolia.tv.infos;

public class LocaleInfo {
    public String code;
    public String displayName;
    public Boolean selected = false;

    public LocaleInfo(String code, String displayName) {
        this.code = code;
        this.displayName = displayName;
    }
}
