/*
 * Holds one video-chat socket response, with each property bound to a JSON key by its field
 * annotation.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every property has a default, so an instance can be built with no arguments; reportPics alone is
 * non-null and starts as "[]".
 */
data class VideoFrameResponseEntity(
    @field:JsonName("FaceData")
    val faceData: FaceDataEntity? = null,
    @field:JsonName("Pic")
    val pic: String? = null,
    @field:JsonName("ExtraPics")
    val extraPics: String? = null,
    @field:JsonName("ReportPics")
    val reportPics: String = "[]",
    @field:JsonName("RtcData")
    val rtcData: String? = null
)
