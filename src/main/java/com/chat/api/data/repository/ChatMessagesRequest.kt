/*
 * Fetches messages between the current user and targetId and converts the reply to a
 * MessageWrapper. The user id and token are read from NetworkRepositoryImpl when the request is
 * invoked.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.MessageWrapperApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.MessageWrapper
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private class ChatMessagesRequest(
    private val repository: NetworkRepositoryImpl,
    private val targetId: Long,
    private val limit: Int,
    private val startAfterId: Long?,
) {
    suspend operator fun invoke(): AppResult<MessageWrapper, NetworkError> {
        val token = repository.sessionToken
        val userId = repository.userId
        val apiResult =
            repository.appApi.downloadChatMessages(
                senderId = userId,
                targetId = targetId,
                unreadOnly = false,
                limit = limit,
                initiatorId = startAfterId,
                token = token,
            )

        return apiResult.map { it.toDomainMessageWrapper() }
    }

    companion object {
        fun MessageWrapperApiModel.toDomainMessageWrapper(): MessageWrapper = toDomainModel()
    }
}
