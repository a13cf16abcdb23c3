package com.model.commonModels;

/** Receives the outcome of GenericModel.getBadWords and ExcplicitWords.getBadWords. */
public interface GenericModelHandler {
    void success(String[] words);

    void failure(String errorReason);
}
