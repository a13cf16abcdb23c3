/*
 * Asks the server to update the locale of resolved cities and returns the resulting list as domain
 * ResolvedCity objects. The domain request is converted to its API form and sent with the session
 * token. Each returned API model is then converted one by one.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.ResolvedCityApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.data.model.requests.ResolvedCityUpdateRequestApiModel
import com.chat.api.data.model.requests.toApiModel
import com.chat.api.domain.model.ResolvedCity
import com.chat.api.domain.model.ResolvedCityUpdateRequest
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend inline fun NetworkRepositoryImpl.updateCitiesLocale(
    request: ResolvedCityUpdateRequest,
): AppResult<List<ResolvedCity>, NetworkError> {
    val token = sessionToken
    val requestApi: ResolvedCityUpdateRequestApiModel = request.toApiModel()

    return appApi
        .updateOpenCityLocale(
            requestApi,
            token
        )
        .map(List<ResolvedCityApiModel>::toResolvedCityDomainList)
}

/**
 * Order and length are kept, so an empty response gives an empty list.
 */
private inline fun List<ResolvedCityApiModel>.toResolvedCityDomainList(): List<ResolvedCity> = map(
    ResolvedCityApiModel::toDomainModel
)
