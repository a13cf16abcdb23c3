/*
 * Carries a nullable list of ICE candidates for one pair id, with the list under "Data".
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class IceCandidateListContainer(
    @SerializedName("Data")
    val iceCandidateList: List<IceCandidateData>?,
    @SerializedName("PairId")
    val pairId: Long = 0
)
