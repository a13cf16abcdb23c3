/*
 * Logs in with a purchase receipt. It converts the domain request to its API model and posts it,
 * with the current time-zone offset, to a URL taken from SocialURL.RECEIPT. A successful response
 * is mapped into a domain SocialSession.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.requests.toApiModel
import com.chat.api.domain.model.AuthReceiptRequest
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.SocialURL
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.getTimeZoneOffset
import com.chat.api.data.model.toDomainModel
import java.util.Calendar

internal suspend fun NetworkRepositoryImpl.loginViaPurchaseReceipt(
    body: AuthReceiptRequest,
): AppResult<SocialSession, NetworkError> {
    val tzoffset: String = Calendar.getInstance().getTimeZoneOffset().toString()
    // The endpoint comes from SocialURL.RECEIPT.getDomain() rather than a fixed path, so the
    // receipt call follows whatever value that enum yields.
    val urlPath = SocialURL.RECEIPT.getDomain()
    return appApi.loginViaPurchaseReceipt(
        url = urlPath,
        body = body.toApiModel(),
        tzoffset = tzoffset,
    )
        .map(::toSocialSession)
}

private fun toSocialSession(
    model: SocialSessionApiModel,
): SocialSession = model.toDomainModel()
