package com.chat.api.domain.model

data class Photo(
    val id: Long,
    val url: String? = null,
    val thumbUrl: String? = null,
    val accessLevel: String? = null
)
