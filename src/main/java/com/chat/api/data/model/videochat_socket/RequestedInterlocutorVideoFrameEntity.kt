/*
 * Unlike the sibling models, a missing PairId here stays null rather than 0.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class RequestedInterlocutorVideoFrameEntity(
    @JsonName("PairId")
    val pairId: Long? = null
)
