package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

/**
 * API model for user relationship
 */
data class UserRelationshipApiModel(
    @JsonName("id")
    val id: String,
    @JsonName("position")
    val position: Int
)
