/*
 * Wraps one ICE candidate for a pair; a missing PairId reads as 0.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class IceCandidateContainerEntity(
    @JsonName("Data")
    val candidate: IceCandidateEntity?,
    @JsonName("PairId")
    val pairId: Long = 0
)
