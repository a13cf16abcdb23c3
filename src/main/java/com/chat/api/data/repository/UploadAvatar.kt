/*
 * Uploads a new avatar image with its crop values and returns the server's Avatar. The bitmap is
 * encoded to JPEG in memory and sent as a multipart part named avatar. Size, x and y travel as
 * separate text/plain parts beside it, and the call carries the repository's userId and
 * sessionToken.
 */
package com.chat.api.data.repository

import android.graphics.Bitmap
import com.chat.api.data.model.AvatarApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.Avatar
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun NetworkRepositoryImpl.uploadAvatar(
    bitmap: Bitmap,
    params: Avatar.Parameters,
): AppResult<Avatar, NetworkError> {
    val token = sessionToken
    // The whole encoded image is held in memory. run returns the last expression, so toByteArray
    // is read only after compress has written into this stream and the bytes are complete.
    val byteArray = ByteArrayOutputStream().run {
        bitmap.compress(
            /* format = */
            Bitmap.CompressFormat.JPEG,
            /* quality = */
            100,
            /* stream = */
            this
        )
        toByteArray()
    }

    val photo: MultipartBody.Part = MultipartBody.Part.createFormData(
        name = "avatar",
        filename = "photo.jpeg",
        body = byteArray.toRequestBody(contentType = "image/jpeg".toMediaTypeOrNull())
    )
    val size = params.size.toString().toRequestBody("text/plain".toMediaType())
    val x = params.x.toString().toRequestBody("text/plain".toMediaType())
    val y = params.y.toString().toRequestBody("text/plain".toMediaType())
    return appApi
        .uploadAvatar(
            id = userId,
            size = size,
            x = x,
            y = y,
            photo = photo,
            token = token
        )
        .map(AvatarApiModel::toAvatarDomain)
}

private inline fun AvatarApiModel.toAvatarDomain(): Avatar = toDomainModel()
