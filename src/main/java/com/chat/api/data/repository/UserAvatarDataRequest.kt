/*
 * Fetches avatar data for the current user and converts the reply to the domain Avatar. The user
 * id and session token come from NetworkRepositoryImpl when the request runs.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.AvatarApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.Avatar
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private class UserAvatarDataRequest(
    private val repository: NetworkRepositoryImpl,
) {
    suspend operator fun invoke(): AppResult<Avatar, NetworkError> {
        val token = repository.sessionToken
        val userId = repository.userId
        val apiResult =
            repository.appApi.downloadUserAvatarData(
                senderId = userId,
                token = token,
            )

        return apiResult.map { it.toDomainAvatar() }
    }

    companion object {
        fun AvatarApiModel.toDomainAvatar(): Avatar = toDomainModel()
    }
}
