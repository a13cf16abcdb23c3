/*
 * Fetches one social network user's data by the given userId: invoke passes the id and the
 * repository's session token to the user data endpoint. A successful SocialNetworkUserApiModel is
 * mapped to the domain SocialNetworkUser, and failures are typed as NetworkError.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.SocialNetworkUserApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal class UserDataRequest(
    private val repository: NetworkRepositoryImpl,
    private val userId: String,
) {

    operator suspend fun invoke(): AppResult<SocialNetworkUser, NetworkError> {
        return repository.sessionToken.let { sessionToken ->
            val result = repository.appApi.getSocialUserData(userId, sessionToken)
            return@let result.map { it.toSocialNetworkUser() }
        }
    }

    companion object {

        private fun SocialNetworkUserApiModel.toSocialNetworkUser(): SocialNetworkUser = toSocialNetworkUserDomain()

        private fun SocialNetworkUserApiModel.toSocialNetworkUserDomain(): SocialNetworkUser = toDomainModel()
    }
}
