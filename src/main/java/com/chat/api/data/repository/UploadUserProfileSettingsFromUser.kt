package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.data.model.requests.UpdateUserDataRequestApiModel
import com.chat.api.data.model.requests.toApiModel
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.UpdateUser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.uploadUserProfileSettingsFromUser(
    user: UpdateUser
): AppResult<SocialNetworkUser, NetworkError> {
    val accessToken = getSessionToken()
    val requestBody = UpdateUserDataRequestApiModel(user.toApiModel())

    return appApi.uploadUserProfileSettings(
        userId = getUserId(),
        requestBody = requestBody,
        bearerToken = accessToken,
        singleObject = "true",
    ).map { it.toDomainModel() }
}
