/*
 * Holds rating prompt settings mapped by Gson, where each SerializedName fixes the JSON key. The
 * key showReviewDialogAfterOnboarding differs from its property name, and reviewType is the only
 * mutable field.
 */
package com.talladex.shared.features.videochat.model

import com.google.gson.annotations.SerializedName
import com.services.RatingState

data class RatingModel(
    @SerializedName("reviewType")
    var reviewType: Int = RatingState.NextOnly.value,
    @SerializedName("connectionCount")
    val connectionCount: Int = -1,
    @SerializedName("connectionTime")
    val connectionTime: Int = 600,
    @SerializedName("showReviewDialogAfterOnboarding")
    val showReviewAfterOnboarding: Boolean = false,
)
