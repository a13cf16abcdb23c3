/*
 * Carries a required email address and a language that may be null.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class EmailLoginLinkRequestApiModel(
    @q26("email") val email: String,
    @q26("lang") val language: String?
)
