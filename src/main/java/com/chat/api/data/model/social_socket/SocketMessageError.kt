package com.chat.api.data.model.social_socket

import com.google.gson.annotations.SerializedName

/** An error on the messenger channel: {action:"error",statusCode,id,message}. */
data class SocketMessageError(
    @SerializedName("statusCode") val statusCode: Long?,
    @SerializedName("id") val id: Long?,
    @SerializedName("message") val message: String?
)
