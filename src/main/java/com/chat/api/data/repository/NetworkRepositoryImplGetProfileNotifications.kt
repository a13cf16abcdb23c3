/*
 * Fetches the profile notifications for the current session token and converts each item to a
 * domain ProfileNotification, keeping the server's order.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.ProfileNotification
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.getProfileNotifications(): AppResult<List<ProfileNotification>, NetworkError> {
    val key = sessionToken
    return appApi.getProfileNotifications(key).map { notifications ->
        notifications.map { it.toDomainModel() }
    }
}
