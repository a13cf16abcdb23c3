/*
 * Sets showExtInfo on stored chat messages so that only a message differing from its predecessor
 * in userAlign or sysType shows extra info.
 */
package com.norneDex;

import com.model.uimodels.chatMessageModel.ChatMessageModel;

import java.util.ArrayList;

public class ChatMessagesDataSource {
    public ArrayList<ChatMessageModel> messages = new ArrayList<>();

    public ArrayList<ChatMessageModel> getItems() {
        return messages;
    }

    /**
     * Walks adjacent pairs from the end backwards, and each message gets its final value when it
     * is lastChat. Message 0 therefore ends false, and aligns A, A, B end false, false, true. With
     * fewer than two messages, no flags change.
     */
    public void compareMessageWithPreMessage(ChatMessageModel newMessage) {
        int size = this.messages.size();
        if (size > 1) {
            int i = size - 1;
            while (i > 0) {
                ChatMessageModel lastChat = this.messages.get(i);
                ChatMessageModel preLastChat = this.messages.get(i - 1);
                if (lastChat.userAlign == preLastChat.userAlign && lastChat.sysType == preLastChat.sysType) {
                    lastChat.showExtInfo = false;
                    preLastChat.showExtInfo = false;
                } else {
                    lastChat.showExtInfo = true;
                    preLastChat.showExtInfo = false;
                }
                i--;
            }
        }
    }
}
