/*
 * Holds one nullable pair id under the PairId key, defaulting to null.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class RequestedInterlocutorVideoFrameData(
    @SerializedName("PairId")
    val pairId: Long? = null
)
