/*
 * Sends new crop values for the current user's existing avatar and returns the server's updated
 * Avatar. The size, x and y values become text/plain request bodies. The call goes through appApi
 * with the repository's userId and sessionToken, and the API model in the result is converted to
 * the domain Avatar.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.AvatarApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.Avatar
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun NetworkRepositoryImpl.updateAvatarCrop(
    params: Avatar.Parameters,
): AppResult<Avatar, NetworkError> {
    val token = sessionToken
    // toString gives the plain decimal form, so a size of 200 is sent as the text body 200; x and
    // y follow the same rule.
    val size = params.size.toString().toRequestBody("text/plain".toMediaType())
    val x = params.x.toString().toRequestBody("text/plain".toMediaType())
    val y = params.y.toString().toRequestBody("text/plain".toMediaType())

    return appApi
        .updateAvatarCrop(
            id = userId,
            size = size,
            x = x,
            y = y,
            token = token
        )
        .map(AvatarApiModel::toAvatarDomain)
}

private inline fun AvatarApiModel.toAvatarDomain(): Avatar = toDomainModel()
