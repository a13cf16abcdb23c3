/*
 * A mutable UI record for one chat line: the text and its translation, who sent it, which system
 * notice it is, country and sex for display, and flags the list uses for grouping and emoji
 * sizing. ModelsUtil fills it, and TranslationApi later updates state and messageTextTranslated.
 */
package com.model.uimodels.chatMessageModel;

import com.model.uimodels.countryModel.CountryModel;

public class ChatMessageModel {
    public String messageText;
    public String messageTextTranslated = "";

    public int idMessage;
    public SysMess sysType = SysMess.UNKNOW;
    public UserType userType = UserType.SELF;
    public UserAlign userAlign = UserAlign.LEFT;
    /**
     * Holds one of the MESSAGE_TRANSLATION_STATE ints, 0 to 3, and starts at UNKNOW.
     */
    public int state = MESSAGE_TRANSLATION_STATE.UNKNOW;
    public CountryModel countryInfo;
    public boolean showExtInfo = true;
    public boolean isLargeText = false;
    public int sex = 0;
    public boolean firstShow = true;

    public enum UserType {
        OTHER,
        SELF,
        SYS
    }

    public enum SysMess {
        CONNECTED,
        WELCOME,
        FITLER_SEARCHING,
        STOP,
        NETERR,
        UNKNOW
    }

    public enum UserAlign {
        RIGHT,
        LEFT,
        UNKNOW
    }

    public class MESSAGE_TRANSLATION_STATE {
        public static final int UNKNOW = 0;
        public static final int TRANSLATED = 1;
        public static final int WAITING = 2;
        public static final int NOT_TRANSLATED = 3;
    }

    public final void setText(String messageText) {
        this.messageText = messageText;
    }
}
