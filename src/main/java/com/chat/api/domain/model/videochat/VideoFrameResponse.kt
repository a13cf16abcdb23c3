/*
 * Only pic must be passed; reportPics defaults to an empty list rather than null, while the other
 * fields default to null.
 */
package com.chat.api.domain.model.videochat

data class VideoFrameResponse(
    val pic: String?,
    val faceData: FaceData? = null,
    val reportPics: List<String> = emptyList(),
    val extraPics: List<String>? = null,
    val streamSize: StreamParams? = null,
    val outputStreamSize: StreamParams? = null
)
