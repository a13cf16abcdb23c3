package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class UpdateFcmRequestApiModel(
    @SerializedName("token") val token: String,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("version") val version: String,
    @SerializedName("originId") val originId: Int
)
