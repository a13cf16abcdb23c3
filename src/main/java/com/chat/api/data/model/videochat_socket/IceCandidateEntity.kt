/*
 * Mirrors the WebRTC ICE candidate fields; sdpMLineIndex defaults to 0 when absent.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class IceCandidateEntity(
    @JsonName("sdpMid")
    val sdpMid: String?,
    @JsonName("sdpMLineIndex")
    val sdpMLineIndex: Int = 0,
    @JsonName("candidate")
    val candidate: String?
)
