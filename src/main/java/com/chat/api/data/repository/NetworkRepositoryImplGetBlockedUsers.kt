/*
 * Fetches one page of the current user's blocked users, selected by limit and offset, and converts
 * each to a domain user.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend fun NetworkRepositoryImpl.getBlockedUsers(
    limit: Int,
    offset: Int
): AppResult<List<SocialNetworkUser>, NetworkError> {
    val key = sessionToken
    val userId = userId

    return appApi.getBlockedUsers(
        userId = userId,
        limit = limit,
        offset = offset,
        key = key
    ).map { users ->
        users.map { it.toDomainModel() }.map {
            // Each returned user is forced to blocked = true in its relation data, regardless of
            // what the conversion produced.
            it.copy(
                relationData = it.relationData.copy(
                    blocked = true
                )
            )
        }
    }
}
