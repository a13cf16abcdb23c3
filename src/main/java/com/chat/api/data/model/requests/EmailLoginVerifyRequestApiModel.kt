/*
 * Wraps a single required token string for an email login verify request.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class EmailLoginVerifyRequestApiModel(
    @q26("token") val token: String
)
