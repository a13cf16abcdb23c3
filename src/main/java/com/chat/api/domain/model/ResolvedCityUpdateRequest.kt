/*
 * Pairs a list of city ids with one language string.
 */
package com.chat.api.domain.model

data class ResolvedCityUpdateRequest(
	val cityIds: List<Long>,
	val language: String
)
