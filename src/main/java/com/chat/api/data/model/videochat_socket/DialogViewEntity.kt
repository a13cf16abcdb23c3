/*
 * Width and height of a dialog view.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Both dimensions default to zero.
 */
data class DialogViewEntity(
    @JsonName("width")       val width: Int = 0,
    @JsonName("height")      val height: Int = 0
)
