package com.chat.api.data.model

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.Photo
import com.chat.api.domain.model.PhotoList

data class PhotoApiModel(
    @SerializedName("id") val id: Long,
    @SerializedName("url") val url: String? = null,
    @SerializedName("thumb_url") val thumbUrl: String? = null,
    @SerializedName("access_level") val accessLevel: String? = null
)

fun PhotoApiModel.toDomainModel() = Photo(id, url, thumbUrl, accessLevel)

fun PhotoListApiModel.toDomainModel() = PhotoList(photos.map { it.toDomainModel() }, photosCount)
