/*
 * Pairs a message list with a separate Long messagesCount under a camelCase key.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class MessageWrapperApiModel(
    @JsonName("messagesCount")
    val messagesCount: Long,
    @JsonName("messages")
    val messages: List<MessageApiModel>
)
