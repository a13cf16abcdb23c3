/*
 * Loads the countries of social users: invoke reads the repository's session token once and calls
 * the country endpoint with it. On success each API country is converted to its domain form,
 * keeping the list order, and the NetworkError side of the result is left as it is.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.SocialUserCountryApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialUserCountry
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal class SocialUserCountriesRequest(
    private val repository: NetworkRepositoryImpl
) {

    operator suspend fun invoke(): AppResult<List<SocialUserCountry>, NetworkError> {
        return repository.sessionToken.let { sessionToken ->
            val result = repository.appApi.getSocialUserCountries(sessionToken)
            return@let result.map { it.toCountryList() }
        }
    }

    companion object {

        private fun List<SocialUserCountryApiModel>.toCountryList(): List<SocialUserCountry> = toCountryListDomain()

        /**
         * An empty list from the server maps to an empty list.
         */
        private fun List<SocialUserCountryApiModel>.toCountryListDomain(): List<SocialUserCountry> = map { it.toDomainModel() }
    }
}
