/*
 * Optional profile details for a dialog participant.
 */
package com.chat.api.domain.model.videochat

/**
 * Every field defaults to null, so DialogUser() with no arguments is valid.
 */
data class DialogUser(
    val firstName: String? = null,
    val age: Int? = null,
    val sex: String? = null,
    val country: String? = null,
    val city: String? = null
)
