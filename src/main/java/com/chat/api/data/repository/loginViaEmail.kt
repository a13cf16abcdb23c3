/*
 * Completes an email login. It sends the verification token and the device's time-zone offset to
 * the app API, then maps a successful response into the domain SocialSession.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.requests.EmailLoginVerifyRequestApiModel
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.getTimeZoneOffset
import com.chat.api.data.model.toDomainModel
import java.util.Calendar

internal suspend fun NetworkRepositoryImpl.loginViaEmail(
    token: String,
): AppResult<SocialSession, NetworkError> {
    // The offset is read from a fresh Calendar on every call, so each login reports the zone in
    // effect when it runs.
    val tzoffset: String = Calendar.getInstance().getTimeZoneOffset().toString()
    val body = EmailLoginVerifyRequestApiModel(token = token)
    // Mapping happens first, then withEveryQuotaAsTooManyRequests is applied, which the other
    // login paths do not do.
    return appApi.loginViaEmail(
        body = body,
        tzoffset = tzoffset,
    )
        .map(::toSocialSession)
        .withEveryQuotaAsTooManyRequests()
}

private fun toSocialSession(
    model: SocialSessionApiModel,
): SocialSession = model.toDomainModel()
