/*
 * Fetches the user's relationship statuses using only the session token and converts each list
 * entry to UserRelationship; an empty list stays empty.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.UserRelationship
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private class UserRelationshipStatusesRequest(
    private val repository: NetworkRepositoryImpl,
) {
    suspend operator fun invoke(): AppResult<List<UserRelationship>, NetworkError> {
        val token = repository.sessionToken
        val apiResult = repository.appApi.getUserRelationships(token)

        return apiResult.map { data ->
            data.map { it.toDomainModel() }
        }
    }
}
