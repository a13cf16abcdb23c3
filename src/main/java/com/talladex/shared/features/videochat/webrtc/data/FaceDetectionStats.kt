/*
 * Nullable EngineStatsData for MediaPipe and YuNet, under JSON keys mp and yn.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class FaceDetectionStats(
    @SerializedName("mp") val mediaPipe: EngineStatsData? = null, 
    @SerializedName("yn") val yuNet: EngineStatsData? = null
)
