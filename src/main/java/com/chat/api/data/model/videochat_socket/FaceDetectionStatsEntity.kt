/*
 * Pairs two optional EngineStatsEntity values, mp and yn, both null by default.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class FaceDetectionStatsEntity(
    @field:JsonName("mp") val mp: EngineStatsEntity? = null,
    @field:JsonName("yn") val yn: EngineStatsEntity? = null,
)
