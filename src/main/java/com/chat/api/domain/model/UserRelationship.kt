package com.chat.api.domain.model

/**
 * Pairs a relationship id string with an integer position value.
 */
data class UserRelationship(
	val id: String,
	val position: Int
)
