package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

// Stream dimensions
data class StreamParamsEntity(
    @JsonName("width") val width: Int,
    @JsonName("height") val height: Int
)
