package com.chat.api.data.repository.google

/** What [GoogleIdTokenProvider.requestIdToken] hands back: the raw Google ID token and its email. */
data class GoogleIdToken(
    val idToken: String,
    val email: String?,
)
