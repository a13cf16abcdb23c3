/*
 * Nullable user and password, both null by default, so TurnCredentials() is valid.
 */
package com.chat.api.domain.model.videochat

data class TurnCredentials(
    val user: String? = null,
    val password: String? = null
)
