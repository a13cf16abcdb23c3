/*
 * Wraps SessionDescriptionData under Data with a pair id keyed PairId rather than Id, defaulting
 * to 0.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class SessionDescriptionDataContainer(
    @SerializedName("Data")
    val sessionDescriptionData: SessionDescriptionData?,
    @SerializedName("PairId")
    val pairId: Long = 0
)
