package com.model.commonModels;

/** Receives the outcome of ExcplicitWords.getBadWords (and of the older GenericModel.getBadWords). */
public interface GenericModelHandler {
    void success(String[] words);

    void failure(String errorReason);
}
