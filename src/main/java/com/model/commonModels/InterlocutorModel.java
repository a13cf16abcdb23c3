package com.model.commonModels;

/**
 * Holds one preview frame string, which is null until it is set.
 */
public class InterlocutorModel {
    public String interlocutorPreviewFrame = null;
}
