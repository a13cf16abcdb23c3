/*
 * Fetches the current user's social limits using the session token and converts the response into
 * the domain model.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.fetchUserLimits(): AppResult<SocialLimits, NetworkError> {
    val key = sessionToken
    // Shadows the userId property with its string form for the request.
    val userId = userId.toString()

    return appApi.getLimits(
        userId = userId,
        key = key
    ).map { socialLimitsApiModel ->
        socialLimitsApiModel.toDomainModel()
    }
}
