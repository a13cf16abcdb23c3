/*
 * Carries one compressed candidate string for a pair; a missing PairId reads as 0.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class IceCandidateCompressedContainerEntity(
    @JsonName("D")
    val compressed: String?,
    @JsonName("PairId")
    val pairId: Long = 0
)
