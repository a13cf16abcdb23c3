/*
 * Holds selfie tracking settings that Gson fills in, with each JSON key matching its property
 * name.
 */
package com.talladex.shared.features.videochat.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so the class can be built with no arguments, for example with
 * drawImageSize 480 and faceWaitingCounter 3.
 */
data class SelfieTrackingConfig(
    @SerializedName("additionalOffset")
    val additionalOffset: Int = 40,
    @SerializedName("intervalTime")
    val intervalTime: Float = 0.7f,
    @SerializedName("drawImageSize")
    val drawImageSize: Int = 480,
    @SerializedName("faceWaitingCounter")
    val faceWaitingCounter: Int = 3,
    @SerializedName("mediaPipeMinDetectionConfidence")
    val mediaPipeMinDetectionConfidence: Float = 0.7f
)
