package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class PhotosSearchRequestApiModel(
    @SerializedName("offset") val offset: Int,
    @SerializedName("limit") val limit: Int,
    @SerializedName("maxAge") val maxAge: Int,
    @SerializedName("minAge") val minAge: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("sex") val sex: String,
    @SerializedName("country") val country: String
)
