/*
 * Uploads a photo to the user's gallery and returns the created Photo. The bitmap is JPEG-encoded
 * into a byte array and sent as a multipart part named photo. The caller's requestId goes along as
 * its own text/plain part, and the call uses the repository's userId and sessionToken.
 */
package com.chat.api.data.repository

import android.graphics.Bitmap
import com.chat.api.data.model.PhotoApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.Photo
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map
import java.io.ByteArrayOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun NetworkRepositoryImpl.uploadGalleryPhoto(
    bitmap: Bitmap,
    requestId: String,
): AppResult<Photo, NetworkError> {
    val token = sessionToken
    val byteArray = bitmap.run {
        val stream = ByteArrayOutputStream()
        // Quality 100 is the top of the 0–100 JPEG scale. The least compression is applied, so the
        // byte array can be large.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        stream.toByteArray()
    }

    val file = MultipartBody.Part.createFormData(
        name = "photo",
        filename = "photo.jpeg",
        body = byteArray.toRequestBody(contentType = "image/jpeg".toMediaTypeOrNull())
    )

    val id = requestId.toRequestBody("text/plain".toMediaType())
    return appApi
        .uploadGalleryPhoto(
            id = userId,
            file = file,
            requestId = id,
            token = token
        )
        .map(PhotoApiModel::toPhotoDomain)
}

private inline fun PhotoApiModel.toPhotoDomain(): Photo = toDomainModel()
