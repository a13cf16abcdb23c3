package com.model.commonModels;

/**
 * Holds one preview frame string, which is null until it is set.
 */
public class InterlocutorModel {
    public String interlocutorPreviewFrame = null;
    /** The partner's country code, from the dialog's start. */
    public String country = null;
    /** Set while the partner's track is being re-established. */
    public boolean isReconnectionTrack = false;
}
