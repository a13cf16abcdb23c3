package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

/**
 * Данные о боксе лица
 */
data class FaceRectData(
    @SerializedName("x") val x: Int, 
    @SerializedName("y") val y: Int, 
    @SerializedName("w") val w: Int, 
    @SerializedName("h") val h: Int, 
    @SerializedName("c") val confidence: Float? = null, 
    @SerializedName("b") val brightness: Float? = null
)
