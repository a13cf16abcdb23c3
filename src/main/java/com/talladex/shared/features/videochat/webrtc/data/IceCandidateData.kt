/*
 * One ICE candidate as Gson maps it: media id, m-line index defaulting to 0, and the candidate
 * text.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class IceCandidateData(
    @SerializedName("sdpMid")
    val sdpMid: String?,
    @SerializedName("sdpMLineIndex")
    val sdpMLineIndex: Int = 0,
    @SerializedName("candidate")
    val candidate: String?
)
