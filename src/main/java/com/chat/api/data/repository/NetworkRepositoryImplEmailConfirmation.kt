/*
 * Asks the server to confirm an email address in a given language, sending the device's time zone
 * offset and the session token, and maps the reply to the domain container.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.requests.EmailConfirmationRequestApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.EmailConfirmationContainer
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import com.chat.api.domain.utils.getTimeZoneOffset
import java.util.Calendar

internal suspend fun NetworkRepositoryImpl.emailConfirmation(email: String, langCode: String): AppResult<EmailConfirmationContainer, NetworkError> {

    // The offset is read from a fresh Calendar at call time and sent as text.
    val timeZone = getTimeZoneOffset(Calendar.getInstance()).toString()
    val key = sessionToken
    val body = EmailConfirmationRequestApiModel(
        langCode = langCode,
        email = email,
    )

    return appApi.emailConfirmation(timeZone, key, body).map { container ->
        container.toDomainModel()
    }

}
