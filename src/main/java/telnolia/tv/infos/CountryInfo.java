/*
 * Describes one selectable country: its code, a localized name, a flag image file name and a
 * selection flag.
 */
package telnolia.tv.infos;

import android.content.Context;

public class CountryInfo {
    public String countryCode;
    public String countryTranslatedName;
    public boolean selected = false;
    public String emojiFileName;
    public String virtualCountryCode;

    /**
     * Looks up the string resource whose name is the country code. Any failure, such as a missing
     * resource, is swallowed and leaves the previous name in place.
     */
    public void translate(Context context) {
        try {
            countryTranslatedName = context.getString(context.getResources()
                    .getIdentifier(countryCode, "string", context.getApplicationContext().getPackageName()));
        } catch (Exception e) {

        }
    }
}
