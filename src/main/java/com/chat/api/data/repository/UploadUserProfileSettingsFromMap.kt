package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.data.model.requests.UpdateUserDataRequestApiModel
import com.chat.api.data.model.requests.toApiModel
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.UpdateUser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.uploadUserProfileSettingsFromMap(
    update: Map<String, Any?>
): AppResult<SocialNetworkUser, NetworkError> {
    val accessToken = getSessionToken()
    // Each field is read by its exact key. A missing key or a null value gives null, and any other
    // value becomes its toString text, so an Int 1990 under "birthYear" is sent as "1990".
    val user = UpdateUser(
        alias = update["alias"]?.toString(),
        birthDay = update["birthDay"]?.toString(),
        birthMonth = update["birthMonth"]?.toString(),
        birthYear = update["birthYear"]?.toString(),
        sex = update["sex"]?.toString(),
        firstName = update["firstName"]?.toString(),
        relations = update["relations"]?.toString(),
        country = update["country"]?.toString(),
        osmId = update["osmId"]?.toString(),
        about = update["about"]?.toString(),
        countryOverride = update["countryOverride"]?.toString()
    )
    val requestBody = UpdateUserDataRequestApiModel(user.toApiModel())

    return appApi.uploadUserProfileSettings(
        userId = getUserId(),
        requestBody = requestBody,
        bearerToken = accessToken,
        singleObject = "true",
    ).map { it.toDomainModel() }
}
