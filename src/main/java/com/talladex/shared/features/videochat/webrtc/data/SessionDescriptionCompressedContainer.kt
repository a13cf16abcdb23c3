/*
 * Holds a nullable string under the key D beside a PairId that defaults to 0.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class SessionDescriptionCompressedContainer(
    @SerializedName("D")
    val sessionDescriptionCompressed: String?,
    @SerializedName("PairId")
    val pairId: Long = 0
)
