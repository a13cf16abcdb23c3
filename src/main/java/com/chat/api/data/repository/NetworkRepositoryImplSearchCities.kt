/*
 * Searches cities by name using the session token. Each returned API name model is converted to a
 * domain PlainName.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.PlainNameApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.PlainName
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

/**
 * Converts element by element in order, so an empty reply gives an empty list.
 */
private fun List<PlainNameApiModel>.toPlainNames() = map(PlainNameApiModel::toDomainModel)

@JvmName("searchCities")
private suspend inline fun NetworkRepositoryImpl.searchCities(
    cityName: String
): AppResult<List<PlainName>, NetworkError> {
    val token = sessionToken
    val api = appApi
    return api.searchCities(cityName, token).map(List<PlainNameApiModel>::toPlainNames)
}
