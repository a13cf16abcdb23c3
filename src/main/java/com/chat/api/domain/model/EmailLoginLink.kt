/*
 * Holds the seconds until a login link resend, defaulting to zero.
 */
package com.chat.api.domain.model

data class EmailLoginLink(
    val resendAvailableInSeconds: Int = 0,
)
