/*
 * Requests an email login link by sending the email address and language code. The reply becomes a
 * domain EmailLoginLink, and quota errors are then reshaped by withEveryQuotaAsTooManyRequests.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.EmailLoginLinkApiModel
import com.chat.api.data.model.requests.EmailLoginLinkRequestApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.EmailLoginLink
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private fun EmailLoginLinkApiModel.toEmailLoginLink(): EmailLoginLink = toDomainModel()

@JvmName("requestLoginViaEmail")
private suspend inline fun NetworkRepositoryImpl.requestLoginViaEmail(
    email: String,
    langCode: String
): AppResult<EmailLoginLink, NetworkError> {
    // No session token is read here. The request carries only the email and language body.
    val api = appApi
    val emailLoginLinkRequestApiModel = EmailLoginLinkRequestApiModel(
        email = email,
        langCode = langCode
    )
    val res = api.requestLoginViaEmail(emailLoginLinkRequestApiModel)
    // The conversion to EmailLoginLink happens first. withEveryQuotaAsTooManyRequests then acts on
    // the already converted result.
    return res.map(EmailLoginLinkApiModel::toEmailLoginLink).withEveryQuotaAsTooManyRequests()
}
