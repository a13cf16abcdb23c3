package com.chat.api.data.videochat;

import com.chat.api.data.model.videochat_socket.IceCandidateEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// Captures the generic candidate list type for Gson.
public final class VideoChatEventParser$decompressedCandidates$type$1 extends TypeToken<List<? extends IceCandidateEntity>> {
}
