/*
 * Models the four ways a login attempt can end. Only Success carries a token, while Failed keeps
 * an error code, an optional message and the cause.
 */
package com.chat.api.data.repository.facebook

/**
 * Outcome of a Facebook login attempt.
 */
internal sealed interface FacebookLoginOutcome {
    data class Success(
        val accessToken: String,
    ) : FacebookLoginOutcome

    data object Cancelled : FacebookLoginOutcome

    data class Failed(
        val code: Int,
        val message: String?,
        val cause: Throwable,
    ) : FacebookLoginOutcome

    data object HostDestroyed : FacebookLoginOutcome
}
