/*
 * Records one engine measurement with its duration in milliseconds.
 */
package com.chat.api.domain.model.videochat

/**
 * timeMs is mandatory; error is optional and defaults to null.
 */
data class EngineStatsData(
    val error: Int? = null,
    val timeMs: Long
)
