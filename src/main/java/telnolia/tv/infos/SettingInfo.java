/*
 * Holds one settings entry: a type, label text, resource id and selection flag.
 */
package telnolia.tv.infos;

public class SettingInfo {
    public int settingType;
    public String messageText;
    public boolean selected = false;
    public int resID;
}
