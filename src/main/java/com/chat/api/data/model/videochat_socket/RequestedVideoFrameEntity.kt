/*
 * Lists the items the sender asks for: report pictures, face data, extra pictures and RTC data.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Every flag defaults to false, so an omitted key means that item is not requested.
 */
data class RequestedVideoFrameEntity(
    @JsonName("GetReportPics")
    val isReportedImageRequested: Boolean = false,
    @JsonName("GetFaceData")
    val isFaceDataRequested: Boolean = false,
    @JsonName("GetExtraPics")
    val isMidfuckDataRequired: Boolean = false,
    @JsonName("GetRtcData")
    val isRtcDataRequested: Boolean = false
)
