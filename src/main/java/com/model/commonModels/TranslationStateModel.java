package com.model.commonModels;

/**
 * Whether chat text is translated (this side's, and the partner's), and between which languages.
 * The require... accessors are the later name of the two flags.
 */
public class TranslationStateModel {
    public boolean isTranslateMessages = false;
    public boolean isTranslateMessagesFromOtherSide = false;
    public String translateFrom = "";
    public String translateTo = "";

    public boolean getRequireTranslateMessages() {
        return isTranslateMessages;
    }

    public void setRequireTranslateMessages(boolean require) {
        isTranslateMessages = require;
    }

    public boolean getRequireTranslateMessagesFromOtherSide() {
        return isTranslateMessagesFromOtherSide;
    }

    public void setRequireTranslateMessagesFromOtherSide(boolean require) {
        isTranslateMessagesFromOtherSide = require;
    }

    public String getTranslateFrom() {
        return translateFrom;
    }

    public void setTranslateFrom(String translateFrom) {
        this.translateFrom = translateFrom;
    }
}
