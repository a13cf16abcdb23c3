package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class ResolvedCityApiModel(
    @SerializedName("city_id") val cityId: Long?,
    @SerializedName("name") val name: String?,
    @SerializedName("osm_id") val osmId: String?,
    @SerializedName("country_code") val countryCode: String?
)
