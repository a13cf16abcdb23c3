/*
 * Holds four required Ints, x, y, w and h, plus two optional Floats, c and b.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class FaceRectEntity(
    @field:JsonName("x") val x: Int,
    @field:JsonName("y") val y: Int,
    @field:JsonName("w") val w: Int,
    @field:JsonName("h") val h: Int,
    @field:JsonName("c") val c: Float? = null,
    @field:JsonName("b") val b: Float? = null,
)
