/*
 * Performs a social-network login. The caller-chosen method string serves as the request URL, and
 * the caller's session token is sent as the token type. The body carries the requested language,
 * and a successful response becomes a domain SocialSession.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.requests.toApiModel
import com.chat.api.domain.model.AuthRequest
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.getTimeZoneOffset
import com.chat.api.data.model.toDomainModel
import java.util.Calendar

internal suspend fun NetworkRepositoryImpl.postSocialSession(
    method: String,
    body: AuthRequest,
    sessionToken: String,
    language: String,
): AppResult<SocialSession, NetworkError> {
    // The offset is computed per call from the current Calendar, just as in the email and receipt
    // logins.
    val tzoffset: String = Calendar.getInstance().getTimeZoneOffset().toString()
    return appApi.loginViaSocialNetwork(
        url = method,
        body = body.toApiModel(language),
        tzoffset = tzoffset,
        tokenType = sessionToken,
    )
        .map(::toSocialSession)
}

private fun toSocialSession(
    model: SocialSessionApiModel,
): SocialSession = model.toDomainModel()
