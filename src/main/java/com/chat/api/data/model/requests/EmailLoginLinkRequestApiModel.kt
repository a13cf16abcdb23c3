/*
 * Carries a required email address and a language that may be null.
 */
package com.chat.api.data.model.requests

import unnamed.q26

data class EmailLoginLinkRequestApiModel(
    @q26("email") val email: String,
    @q26("lang") val language: String?
)
