package com.chat.api.domain.model

data class Avatar(
    val originalUrl: String? = null,
    val croppedUrl: String? = null,
    val parameters: Parameters? = null
) {
    data class Parameters(val size: Int, val x: Int, val y: Int)
}
