/*
 * Asks the server for the current social session status and converts the reply to SocialSession.
 * It sends the device's present time zone offset along with the session token.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.getTimeZoneOffset

import java.util.Calendar

private class SessionStatusRequest(
    private val repository: NetworkRepositoryImpl,
) {
    suspend operator fun invoke(): AppResult<SocialSession, NetworkError> {
        // Read from a fresh Calendar on each call, so a time zone change on the device shows up on
        // the next request.
        val timezone = Calendar.getInstance().getTimeZoneOffset()
        val token = repository.sessionToken
        val apiResult =
            repository.appApi.downloadSessionStatus(
                timezone = timezone.toString(),
                token = token,
            )

        return apiResult.map { it.toDomainSocialSession() }
    }

    companion object {
        fun SocialSessionApiModel.toDomainSocialSession(): SocialSession = toDomainModel()
    }
}
