/*
 * Carries the names of the login providers as a plain list of strings.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class LoginProviders(
    @JsonName("login_providers")
    val loginProviders: List<String>
)
