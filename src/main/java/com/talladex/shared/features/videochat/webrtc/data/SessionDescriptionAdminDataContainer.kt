/*
 * Wraps SessionDescriptionData under Data, with the pair id read from Id and defaulting to 0.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class SessionDescriptionAdminDataContainer(
    @SerializedName("Data")
    val sessionDescriptionData: SessionDescriptionData?,
    @SerializedName("Id")
    val pairId: Long = 0
)
