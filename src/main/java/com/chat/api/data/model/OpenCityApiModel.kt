package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class OpenCityApiModel(@SerializedName("osm_id") val osmId: String?, @SerializedName("name") val name: String?)
