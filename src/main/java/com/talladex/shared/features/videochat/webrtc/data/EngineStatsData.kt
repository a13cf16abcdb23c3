package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

/**
 * Общие поля для статистики движков детекции (MediaPipe, YuNet)
 */
data class EngineStatsData(
    @SerializedName("e") val error: Int? = null, 
    @SerializedName("t") val timeMs: Long
)
