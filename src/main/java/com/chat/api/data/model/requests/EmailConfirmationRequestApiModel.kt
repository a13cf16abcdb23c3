package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class EmailConfirmationRequestApiModel(@SerializedName("email") val email: String, @SerializedName("lang") val langCode: String)
