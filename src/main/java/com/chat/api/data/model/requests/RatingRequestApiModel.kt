/*
 * Rating and text both default to null, so either can be sent without the other.
 */
package com.chat.api.data.model.requests

import com.google.gson.annotations.SerializedName as q26

data class RatingRequestApiModel(
    @q26("rating") val rating: Int? = null,
    @q26("text") val text: String? = null,
)
