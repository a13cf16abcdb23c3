/*
 * Fetches the login provider names available for the current session and unwraps the response to
 * just that list of strings.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.fetchLoginProviders(): AppResult<List<String>, NetworkError> {
    val key = sessionToken
    return appApi.loginProviders(key).map { loginProviders ->
        loginProviders.loginProviders
    }
}
