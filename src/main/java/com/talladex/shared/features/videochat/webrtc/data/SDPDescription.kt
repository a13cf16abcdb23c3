/*
 * Nullable SDP text and its type, serialized under the lowercase keys sdp and type.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class SDPDescription(
    @SerializedName("sdp")
    val sdp: String?,
    @SerializedName("type")
    val type: String?
)
