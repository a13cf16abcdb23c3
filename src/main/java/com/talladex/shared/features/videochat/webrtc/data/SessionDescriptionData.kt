/*
 * Pairs a nullable SDPDescription under description with a hasStream flag that defaults to true.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class SessionDescriptionData(
    @SerializedName("hasStream")
    val isHasStream: Boolean = true,
    @SerializedName("description")
    val sdpDescription: SDPDescription?
)
