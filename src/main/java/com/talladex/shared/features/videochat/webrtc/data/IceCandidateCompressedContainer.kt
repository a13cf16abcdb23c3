/*
 * Holds an ICE candidate as one string under "D", tagged with its pair id under "PairId".
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class IceCandidateCompressedContainer(
    @SerializedName("D")
    val iceCandidateCompressed: String?,
    @SerializedName("PairId")
    val pairId: Long = 0
)
