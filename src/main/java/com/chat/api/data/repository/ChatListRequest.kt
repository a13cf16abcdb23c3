/*
 * Fetches one page of the current user's chat list, sized by limit and starting at offset, and
 * converts the reply to Interlocutors. The user id and session token come from
 * NetworkRepositoryImpl when the request is invoked.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.InterlocutorsApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.Interlocutors
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private class ChatListRequest(
    private val repository: NetworkRepositoryImpl,
    private val limit: Int,
    private val offset: Int,
) {
    suspend operator fun invoke(): AppResult<Interlocutors, NetworkError> {
        val token = repository.sessionToken
        val userId = repository.userId
        val apiResult =
            repository.appApi.downloadChatList(
                senderId = userId,
                token = token,
                limit = limit,
                offset = offset,
                unexpired = 10,
            )

        return apiResult.map { it.toDomainInterlocutors() }
    }

    companion object {
        fun InterlocutorsApiModel.toDomainInterlocutors(): Interlocutors = toDomainModel()
    }
}
