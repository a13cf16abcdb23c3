/*
 * A Gson-mapped payload holding a Base64 bitmap string, a count of seconds and two face-detection
 * flags that default to false.
 */
package com.talladex.shared.features.areyouthere.data

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * The JSON keys reduceTimerByFaceDetection and requireFaceDetection differ from their property
 * names, and the annotations pick the keys.
 */
@StabilityInferred(parameters = 1)
data class AreYouThereModel(
    @SerializedName("base64Bitmap") val base64Bitmap: String,
    @SerializedName("timeSeconds") val timeSeconds: Int,
    @SerializedName("reduceTimerByFaceDetection") val reduceTimeByFaceDetection: Boolean = false,
    @SerializedName("requireFaceDetection") val requiredFaceDetection: Boolean = false
)
