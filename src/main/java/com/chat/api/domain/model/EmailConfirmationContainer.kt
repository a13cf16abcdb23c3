/*
 * Wraps an optional email confirmation, which defaults to null when absent.
 */
package com.chat.api.domain.model

data class EmailConfirmationContainer(
    val emailConfirmation: EmailConfirmation? = null,
)
