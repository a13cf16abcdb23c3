/*
 * Holds one video-chat text message; pairId defaults to 0 when omitted in Kotlin calls.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class ChatMessageEntity(
    @field:JsonName("Text")
    val text: String?,

    @field:JsonName("PairId")
    val pairId: Long = 0,
)
