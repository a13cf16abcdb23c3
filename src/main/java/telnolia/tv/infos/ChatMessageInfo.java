/*
 * Carries one chat message: its text and translated text, sender type and alignment, country,
 * system-message kind, and a numeric state and id.
 */
package telnolia.tv.infos;

import android.content.Context;

import telnolia.tv.PublicHeaderDef;

public class ChatMessageInfo {

    Context context;

    public ChatMessageInfo(Context context) {
        this.context = context;
    }

    public String messageText;
    public PublicHeaderDef.UserType userType;
    public PublicHeaderDef.UserAlign userAlign;
    public CountryInfo countryInfo;

    public PublicHeaderDef.SysMess sysType = PublicHeaderDef.SysMess.UNKNOW;
    public int state = 0;
    public int idMessage;
    public boolean showExtInfo = true;
    public String messageTextTranslated;

    public final void setText(String text) {
        messageText = text;
    }

    /**
     * Resolves the text from a string resource, so the Context given to the constructor must be
     * non-null for this overload.
     */
    public final void setText(int resid) {
        messageText = context.getString(resid);
    }
}
