/*
 * Serializes domain models to JSON strings. Each method converts the model to its entity with
 * toEntity and writes it with a shared Gson instance. Dialog data and extra user data use the
 * instance without HTML escaping, so text such as < or & passes unchanged, while face data uses
 * the default, escaping instance.
 */
package com.chat.api.data.videochat;

import com.chat.api.data.model.videochat_socket.DialogDataEntityKt;
import com.chat.api.data.model.videochat_socket.ExtraUserDataEntityKt;
import com.chat.api.data.model.videochat_socket.FaceDataEntityKt;
import com.chat.api.domain.model.videochat.DialogData;
import com.chat.api.domain.model.videochat.ExtraUserData;
import com.chat.api.domain.model.videochat.FaceData;

public final class VideoChatWireFormat {
    public static final VideoChatWireFormat INSTANCE = new VideoChatWireFormat();

    private VideoChatWireFormat() {
    }

    public final String dialogDataJson(DialogData dialogData) {
        return VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping()
                .toJson(DialogDataEntityKt.toEntity(dialogData));
    }

    public final String faceDataJson(FaceData faceData) {
        return VideoChatGsonKt.getVideoChatGson().toJson(FaceDataEntityKt.toEntity(faceData));
    }

    public final String extraUserDataJson(ExtraUserData data) {
        return VideoChatGsonKt.getVideoChatGsonNoHtmlEscaping().toJson(ExtraUserDataEntityKt.toEntity(data));
    }
}
