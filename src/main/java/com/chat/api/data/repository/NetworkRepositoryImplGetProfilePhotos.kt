/*
 * Fetches a page of photos for any given user id, paged by limit and offset with the session
 * token, and converts the response to a PhotoList.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.PhotoList
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.getProfilePhotos(userId: Long, limit: Int, offset: Int): AppResult<PhotoList, NetworkError> {
    val key = sessionToken

    return appApi.getProfilePhotos(
        userId = userId,
        limit = limit,
        offset = offset,
        key = key
    ).map { model -> model.toDomainModel() }
}
