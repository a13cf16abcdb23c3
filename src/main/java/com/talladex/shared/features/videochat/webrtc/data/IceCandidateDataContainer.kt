/*
 * Wraps one ICE candidate under "Data" with its pair id under "PairId".
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class IceCandidateDataContainer(
    @SerializedName("Data")
    val iceCandidate: IceCandidateData?,
    @SerializedName("PairId")
    val pairId: Long = 0
)
