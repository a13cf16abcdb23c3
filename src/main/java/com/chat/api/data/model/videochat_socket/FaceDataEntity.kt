/*
 * Bundles a required FaceDetectionStatsEntity s with optional values, including a FaceRectEntity
 * list f and an Int list h.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class FaceDataEntity(
    @field:JsonName("s") val s: FaceDetectionStatsEntity,
    @field:JsonName("b") val b: Float?                = null,
    @field:JsonName("f") val f: List<FaceRectEntity>? = null,
    @field:JsonName("h") val h: List<Int>?            = null,
    @field:JsonName("r") val r: Int?                  = null,
)
