package com.chat.api.data.repository

import com.chat.api.data.model.SocialNetworkUserApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.data.model.requests.UpdateAliasDataRequestApiModel
import com.chat.api.data.model.requests.toDomainModel
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.UpdateAlias
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

internal suspend inline fun NetworkRepositoryImpl.uploadAliasSettings(
    data: UpdateAlias,
): AppResult<SocialNetworkUser, NetworkError> {
    val token = sessionToken
    val body = UpdateAliasDataRequestApiModel(data.toDomainModel())
    return appApi
        .uploadAliasSettings(
            id = userId,
            body = body,
            token = token,
            email = "true"
        )
        .map(SocialNetworkUserApiModel::toSocialNetworkUserDomain)
}

private inline fun SocialNetworkUserApiModel.toSocialNetworkUserDomain(): SocialNetworkUser =
    toDomainModel()
