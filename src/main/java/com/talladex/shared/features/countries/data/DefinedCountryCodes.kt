package com.talladex.shared.features.countries.data

import com.google.gson.annotations.SerializedName

/**
 * Country codes data class
 */
data class DefinedCountryCodes(
    @SerializedName("searchUserCountry")
    var searchUserCountry: String? = null,
    @SerializedName("currentUserProfileCountryCode")
    var userProfileCountryCode: String? = null,
    @SerializedName("lobbyCountryCode")
    var lobbyCountryCode: String? = null,
    @SerializedName("lCountryCode")
    var lCountryCode: String? = null
)
