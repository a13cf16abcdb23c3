/*
 * Requests a Yoti URL from the app API using the current session token, and on success reduces the
 * response model to its url string.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.YotiUrlApiModel
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.getYotiUrl(): AppResult<String, NetworkError> =
    appApi
        .getYotiUrl(sessionToken = getSessionToken())
        .map(::extractUrl)

private fun extractUrl(model: YotiUrlApiModel): String = model.url
