package com.chat.api.data.model

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.MessageModel
import com.chat.api.domain.model.MessageWrapper

data class MessageApiModel(
    @SerializedName("id") val id: Long = 0,
    @SerializedName("content") val content: String? = null,
    @SerializedName("request_id") val requestId: String? = null,
    @SerializedName("sender_id") val senderId: Long = 0,
    @SerializedName("receiver_id") val receiverId: Long = 0,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("is_new") val isNew: Boolean = false
)

fun MessageApiModel.toDomainModel() = MessageModel(id, content.orEmpty(), requestId, senderId, receiverId, createdAt, isNew)

fun MessageModel.toApiModel() = MessageApiModel(id, content, requestId, senderId, receiverId, createdAt, isNew)

fun MessageWrapperApiModel.toDomainModel() = MessageWrapper(messagesCount, messages.map { it.toDomainModel() })
