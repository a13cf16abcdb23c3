/*
 * Holds the login-link reply's optional resend_available_in value, defaulting to null.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class EmailLoginLinkApiModel(
    @JsonName("resend_available_in")
    val resendAvailableIn: Int? = null
)
