/*
 * Carries a latitude and longitude as doubles; both are required and the code does no range check.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class CoordinatesApiModel(
    @q26("latitude") val latitude: Double,
    @q26("longitude") val longitude: Double
)
