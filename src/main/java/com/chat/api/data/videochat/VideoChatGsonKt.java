/*
 * Holds the two process-wide Gson instances that the video chat code shares: a default one, and
 * one built with HTML escaping turned off so that characters such as < and & are written
 * literally.
 */
package com.chat.api.data.videochat;

import com.google.gson.Gson;

import com.google.gson.GsonBuilder;

public final class VideoChatGsonKt {
    private static final Gson videoChatGson = new Gson();
    private static final Gson videoChatGsonNoHtmlEscaping;

    static {
        videoChatGsonNoHtmlEscaping = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static final Gson getVideoChatGson() {
        return videoChatGson;
    }

    public static final Gson getVideoChatGsonNoHtmlEscaping() {
        return videoChatGsonNoHtmlEscaping;
    }
}
