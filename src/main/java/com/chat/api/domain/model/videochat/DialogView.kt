/*
 * Width and height pair for a dialog view.
 */
package com.chat.api.domain.model.videochat

/**
 * Both values are required and unchecked, so zero or negative values pass through.
 */
data class DialogView(
    val width: Int,
    val height: Int
)
