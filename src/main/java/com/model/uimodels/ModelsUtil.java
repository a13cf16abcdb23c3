/*
 * Builds ChatMessageModel entries and appends each one in place to the caller's list, returning
 * the new entry. System notices are added as they are. Self and peer messages also get an
 * idMessage equal to the list size before the append and an isLargeText flag from the emoji check.
 * After those appends, a pass over the whole list recomputes showExtInfo, so that only the first
 * message of each run from the same sender shows extra info.
 */
package com.model.uimodels;

import com.lanritia.VideoChatState;
import com.model.uimodels.chatMessageModel.ChatMessageModel;
import com.model.uimodels.countryModel.CountryModel;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class ModelsUtil {
    /**
     * Any exception while building or appending returns null instead of propagating. idMessage
     * stays 0, and showExtInfo keeps its default true until a later self or peer message triggers
     * the list-wide refresh.
     */
    public static ChatMessageModel createSysMessageText(String textInfo, ArrayList<ChatMessageModel> mMessageList, CountryModel localCountryInfo, ChatMessageModel.SysMess systype) {
        try {
            ChatMessageModel sysMess = new ChatMessageModel();

            sysMess.setText(textInfo);
            sysMess.sysType = systype;
            sysMess.userType = ChatMessageModel.UserType.SYS;
            sysMess.userAlign = ChatMessageModel.UserAlign.LEFT;
            sysMess.countryInfo = localCountryInfo;
            sysMess.firstShow = true;
            mMessageList.add(sysMess);

            return sysMess;
        } catch (Exception e) {
            return null;
        }
    }

    public static ChatMessageModel createSelfMessageModelWithString(String messageText, ArrayList<ChatMessageModel> mMessageList, VideoChatState userInteractor) {
        ChatMessageModel currentMessageModel = new ChatMessageModel();

        currentMessageModel.idMessage = mMessageList.size();
        currentMessageModel.userType = ChatMessageModel.UserType.SELF;
        currentMessageModel.userAlign = ChatMessageModel.UserAlign.LEFT;
        currentMessageModel.messageText = messageText;
        // With a null state, the message keeps a null countryInfo and sex 0.
        if (userInteractor != null) {
            currentMessageModel.countryInfo = userInteractor.loginCountry;
            currentMessageModel.sex = userInteractor.sexModel.type;
        }
        currentMessageModel.isLargeText = isLargeText(currentMessageModel.messageText);
        currentMessageModel.firstShow = true;
        mMessageList.add(currentMessageModel);
        updateSequenceChatListElements(mMessageList);
        return currentMessageModel;
    }

    public static ChatMessageModel createUserMessageModelWithString(String text, ArrayList<ChatMessageModel> mMessageList, VideoChatState userInteractor) {
        String[] lines = text.split("\n");
        String textOrig = lines[0];

        ChatMessageModel userMessadge = new ChatMessageModel();

        userMessadge.idMessage = mMessageList.size();
        userMessadge.userType = ChatMessageModel.UserType.OTHER;
        userMessadge.userAlign = ChatMessageModel.UserAlign.LEFT;
        userMessadge.messageText = textOrig;
        if (userInteractor != null) {
            userMessadge.countryInfo = userInteractor.connectedUserCountry;
            userMessadge.sex = userInteractor.sexModel.type;
        }
        userMessadge.isLargeText = isLargeText(userMessadge.messageText);
        userMessadge.firstShow = true;
        // With more than one line, the middle line (index length/2) becomes messageText and the
        // first line moves to messageTextTranslated, with state 1 (TRANSLATED). For example,
        // "hola\nhello" shows "hello" and keeps "hola", and three lines take index 1. isLargeText
        // was already judged on the first line only.
        if (lines.length > 1) {
            String textTranslat = lines[lines.length / 2];

            userMessadge.messageTextTranslated = textOrig;
            userMessadge.messageText = textTranslat;
            userMessadge.state = 1;
        }

        mMessageList.add(userMessadge);
        updateSequenceChatListElements(mMessageList);

        return userMessadge;
    }

    /**
     * True only when stripping and trimming leave nothing and the text has 1 to 3 emoji.
     * "😀😀" gives true; "", "+", "😀😀😀😀" and "hi 😀" give false. Symbols such as "+" are stripped too.
     */
    private static Boolean isLargeText(String textMessageOrigin) {
        List<String> emojiFrMessage = EmojiParser.extractEmojis(textMessageOrigin);
        String messageTextWithoutEmoji = removeEmojiUsingCodepoints(textMessageOrigin);
        messageTextWithoutEmoji = messageTextWithoutEmoji.trim();
        int messTextLen = messageTextWithoutEmoji.length();

        if (emojiFrMessage.size() > 0 && emojiFrMessage.size() < 4 && messTextLen == 0) {
            return (true);
        } else {
            return (false);
        }
    }

    private static String removeEmojiUsingCodepoints(String str) {
        // Keeps only Unicode letters, numbers, punctuation and separators; every other code point,
        // emoji included, is removed before the length check.
        return str.replaceAll("[^\\p{L}\\p{N}\\p{P}\\p{Z}]", "");
    }

    /**
     * Walks backwards over adjacent pairs and writes both entries at each step; the next step then
     * overwrites the earlier entry's flag. In the end, item 0 is true, and item i is false only
     * when it matches item i-1 in both userType and sysType. For example, SELF, SELF, OTHER gives
     * true, false, true. Lists with 0 or 1 items are left unchanged.
     */
    private static void updateSequenceChatListElements(ArrayList<ChatMessageModel> mMessageList) {
        ChatMessageModel chatMessageModel1;
        ChatMessageModel chatMessageModel2;

        int localMessageCount = mMessageList.size();
        if (localMessageCount > 1) {
            for (int i = localMessageCount - 1; i > 0; i--) {
                chatMessageModel1 = mMessageList.get(i);
                chatMessageModel2 = mMessageList.get(i - 1);
                if (chatMessageModel1.userType == chatMessageModel2.userType
                        && chatMessageModel1.sysType == chatMessageModel2.sysType) {
                    chatMessageModel1.showExtInfo = false;
                    chatMessageModel2.showExtInfo = true;
                } else {
                    chatMessageModel1.showExtInfo = true;
                    chatMessageModel2.showExtInfo = true;
                }
            }
        }
    }
}
