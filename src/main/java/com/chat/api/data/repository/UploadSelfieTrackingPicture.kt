/*
 * Uploads raw JPEG bytes as a selfie tracking picture for the given user id and returns the API
 * result unchanged, typed as AppResult of Any.
 */
package com.chat.api.data.repository

import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

internal suspend inline fun NetworkRepositoryImpl.uploadSelfieTrackingPicture(
    imageData: ByteArray,
    requireAuth: Boolean,
    userId: Long,
): AppResult<Any, NetworkError> {
    val byteArray = imageData
    val file = MultipartBody.Part.createFormData(
        name = "file",
        filename = "file.jpg",
        body = byteArray.toRequestBody(contentType = "image/jpeg".toMediaTypeOrNull())
    )
    // Without auth the token is null, so the call carries no session token. The userId passed
    // below is the parameter, which shadows the repository's own userId.
    val token = if (requireAuth) sessionToken else null

    return appApi
        .uploadSelfieTrackingPicture(
            id = userId,
            content = file,
            token = token
        )
}
