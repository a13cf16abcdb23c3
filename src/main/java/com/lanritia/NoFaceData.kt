/*
 * Carries two flags and an optional Base64 picture string, read from snake_case JSON keys through
 * Gson.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class NoFaceData(
    @SerializedName("no_face") val isNoFace: Boolean = false,
    @SerializedName("no_selfie") val isNoSelfie: Boolean = false,
    @SerializedName("pic") val noFaceBase64Picture: String?
)
