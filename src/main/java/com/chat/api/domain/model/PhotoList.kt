/*
 * Holds photos plus a separate count that defaults to zero.
 */
package com.chat.api.domain.model

data class PhotoList(
	val photos: List<Photo>,
	val photosCount: Int = 0
)
