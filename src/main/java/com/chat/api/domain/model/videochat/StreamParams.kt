/*
 * A width and height pair; data-class equality compares both values.
 */
package com.chat.api.domain.model.videochat

data class StreamParams(
    val width: Int,
    val height: Int
)
