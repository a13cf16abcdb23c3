/*
 * Sends a chat message from the session's user to messageModel.receiverId. Only the content and a
 * request id go in the body, and the server's stored message is converted back into a
 * MessageModel.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.MessageApiModel
import com.chat.api.data.model.requests.SendMessageRequestApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.MessageModel
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import java.util.UUID

private fun MessageApiModel.toMessage(): MessageModel = toDomainModel()

@JvmName("sendMessage")
private suspend inline fun NetworkRepositoryImpl.sendMessage(
    messageModel: MessageModel
): AppResult<MessageModel, NetworkError> {
    val token = sessionToken
    val content = messageModel.content
    val sendMessageRequestApiModel = SendMessageRequestApiModel(
        content = content,
        requestId = messageModel.requestId ?: UUID.randomUUID().toString(),
    )
    val api = appApi
    val userId = userId
    val receiverId = messageModel.receiverId
    // The sender is always the repository's userId, not a field of messageModel.
    val res = api.sendMessage(userId, receiverId, sendMessageRequestApiModel, token)
    return res.map(MessageApiModel::toMessage)
}
