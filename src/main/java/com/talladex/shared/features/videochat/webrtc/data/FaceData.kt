/*
 * Face detection result serialized by Gson under one-letter keys; stats has no default, the rest
 * default to null.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class FaceData(
    @SerializedName("s") val stats: FaceDetectionStats, 
    @SerializedName("b") val brightness: Float? = null, 
    @SerializedName("f") val faces: List<FaceRectData>? = null, 
    @SerializedName("h") val aytFaceDetectionHistory: List<Int>? = null
)
