/*
 * Four request flags, all false by default, so callers set only the ones they need.
 */
package com.chat.api.domain.model.videochat

data class RequestedVideoFrameData(
    val isReportedImageRequested: Boolean = false,
    val isFaceDataRequested: Boolean = false,
    val isMidfuckDataRequired: Boolean = false,
    val isRtcDataRequested: Boolean = false
)
