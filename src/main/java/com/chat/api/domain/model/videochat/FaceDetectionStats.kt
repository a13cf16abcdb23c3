/*
 * Holds per-engine statistics; either engine's entry stays null when not supplied.
 */
package com.chat.api.domain.model.videochat

data class FaceDetectionStats(
    val mediaPipe: EngineStatsData? = null,
    val yuNet: EngineStatsData? = null
)
