package com.chat.api.data.model

import unnamed.JsonName

/**
 * API model for user relationship
 */
data class UserRelationshipApiModel(
    @JsonName("id")
    val id: String,
    @JsonName("position")
    val position: Int
)
