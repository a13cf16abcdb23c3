package com.chat.api.data.model.social_socket

import com.google.gson.annotations.SerializedName

/** The action and type that every social-socket payload carries. */
data class SocketBase(
    @SerializedName("action") val action: String?,
    @SerializedName("type") val type: String?
)
