/*
 * Carries the names of the login providers as a plain list of strings.
 */
package com.chat.api.data.model

import unnamed.JsonName

data class LoginProviders(
    @JsonName("login_providers")
    val loginProviders: List<String>
)
