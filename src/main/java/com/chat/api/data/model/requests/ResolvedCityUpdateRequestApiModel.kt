/*
 * Pairs a list of long ids with a required language string, and nothing here stops the list from
 * being empty.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class ResolvedCityUpdateRequestApiModel(
    @q26("ids") val ids: List<Long>,
    @q26("language") val language: String
)
