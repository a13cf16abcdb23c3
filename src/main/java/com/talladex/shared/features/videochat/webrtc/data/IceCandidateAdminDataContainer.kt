/*
 * Wraps one ICE candidate under "Data" with its pair id, read from key "Id" and defaulting to 0.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class IceCandidateAdminDataContainer(
    @SerializedName("Data")
    val iceCandidateData: IceCandidateData?,
    @SerializedName("Id")
    val pairId: Long = 0
)
