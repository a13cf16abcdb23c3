package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName

data class UpdateUserDataRequestApiModel(@SerializedName("user") val body: Body) {
    data class Body(
        @SerializedName("alias") val alias: String?,
        @SerializedName("birth_day") val birthDay: String?,
        @SerializedName("birth_month") val birthMonth: String?,
        @SerializedName("birth_year") val birthYear: String?,
        @SerializedName("sex") val sex: String?,
        @SerializedName("first_name") val firstName: String?,
        @SerializedName("relations") val relations: String?,
        @SerializedName("country") val country: String?,
        @SerializedName("city") val city: String?,
        @SerializedName("osm_id") val osmId: String?,
        @SerializedName("language") val language: String?,
        @SerializedName("about") val about: String?,
        @SerializedName("country_override") val countryOverride: String?,
        @SerializedName("accepts_validation_errors") val acceptsValidationErrors: Boolean?,
        @SerializedName("device_country") val deviceCountry: String?,
        @SerializedName("coordinates") val coordinates: CoordinatesApiModel?
    )
}
