/*
 * Unlike the sibling models, a missing PairId here stays null rather than 0.
 */
package com.chat.api.data.model.videochat_socket

import unnamed.JsonName

data class RequestedInterlocutorVideoFrameEntity(
    @JsonName("PairId")
    val pairId: Long? = null
)
