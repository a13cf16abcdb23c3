/*
 * Batches several ICE candidates for one pair; the list itself may be null.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class IceCandidateListContainerEntity(
    @JsonName("Data")
    val candidates: List<IceCandidateEntity>?,
    @JsonName("PairId")
    val pairId: Long = 0
)
