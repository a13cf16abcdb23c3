package com.chat.api.domain.model

/** A partial profile update: only the fields that are set go to the server. */
data class UpdateUser(
    val alias: String? = null,
    val birthDay: String? = null,
    val birthMonth: String? = null,
    val birthYear: String? = null,
    val sex: String? = null,
    val firstName: String? = null,
    val relations: String? = null,
    val country: String? = null,
    val city: String? = null,
    val osmId: String? = null,
    val language: String? = null,
    val about: String? = null,
    val countryOverride: String? = null,
    val acceptsValidationErrors: Boolean? = null,
    val deviceCountry: String? = null,
    val coordinates: Coordinates? = null
)
