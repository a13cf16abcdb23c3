package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class SocialUserCountryApiModel(
    @SerializedName("id") val id: String,
    @SerializedName("alias") val alias: String?,
    @SerializedName("show_in_search") val showInSearch: Boolean,
    @SerializedName("position") val position: Int
)
