/*
 * Describes one face rectangle by integer position and size, with optional per-face scores.
 */
package com.chat.api.domain.model.videochat

data class FaceRectData(
    val x: Int, val y: Int, val w: Int, val h: Int,
    val confidence: Float? = null,
    val brightness: Float? = null
)
