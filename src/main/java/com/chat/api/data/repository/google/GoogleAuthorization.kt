package com.chat.api.data.repository.google

import android.app.PendingIntent

/**
 * Result of a Google authorization request:
 *
 * - [accessToken] set — access was already granted and the token is ready.
 * - [consentIntent] set — consent is still needed: launch the intent to ask the user.
 *
 * [grantedScopes] is the list of OAuth scopes that were confirmed for the token; it is empty
 * when they are not known.
 */
data class GoogleAuthorization(
    val accessToken: String?,
    val consentIntent: PendingIntent?,
    val grantedScopes: List<String> = emptyList(),
)
