package com.chat.api.domain.model

/** A sign-in provider's token, sent to the backend's session endpoints. */
data class AuthRequest(
    val accessToken: String,
    val originId: Int,
    val email: String? = null,
    val idToken: String? = null
)
