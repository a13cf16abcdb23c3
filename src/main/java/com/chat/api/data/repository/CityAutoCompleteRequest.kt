/*
 * Asks the server for cities matching a typed query and converts each returned record to OpenCity.
 * The session token is read from the shared NetworkRepositoryImpl when the request runs.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.OpenCity
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private class CityAutoCompleteRequest(
    private val repository: NetworkRepositoryImpl,
    private val countryCode: String,
    private val query: String,
    private val language: String,
) {
    suspend operator fun invoke(): AppResult<List<OpenCity>, NetworkError> {
        val token = repository.sessionToken
        val apiResult =
            repository.appApi.citiesAutoComplete(
                queryLike = query,
                countryCode = countryCode.takeIf { it.isNotEmpty() && !it.equals("zz", true) },
                language = language.takeIf { it.isNotEmpty() },
                token = token,
            )

        return apiResult.map { data ->
            data.map { it.toDomainModel() }
        }
    }
}
