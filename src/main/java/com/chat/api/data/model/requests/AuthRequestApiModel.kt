package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class AuthRequestApiModel(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("originId") val originId: Int,
    @SerializedName("email") val email: String?,
    @SerializedName("id_token") val idToken: String?,
    @SerializedName("language") val language: String?
)
