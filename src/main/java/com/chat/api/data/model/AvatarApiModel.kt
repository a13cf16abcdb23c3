package com.chat.api.data.model

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.Avatar

data class AvatarApiModel(
    @SerializedName("original_url") val originalUrl: String? = null,
    @SerializedName("cropped_url") val croppedUrl: String? = null,
    @SerializedName("size") val size: Int? = null,
    @SerializedName("x") val x: Int? = null,
    @SerializedName("y") val y: Int? = null
)

fun AvatarApiModel.toDomainModel() = Avatar(
    originalUrl, croppedUrl, if (size != null) Avatar.Parameters(size, x ?: 0, y ?: 0) else null
)
