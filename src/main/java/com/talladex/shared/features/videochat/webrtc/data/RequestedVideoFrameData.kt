/*
 * Holds five Boolean flags, keyed GetQuotes through GetRtcData, that all default to false, so a
 * caller sets only the ones it wants.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class RequestedVideoFrameData(
    @SerializedName("GetQuotes")
    val getQuotes: Boolean = false,
    @SerializedName("GetReportPics")
    val getReportPics: Boolean = false,
    @SerializedName("GetFaceData")
    val getFaceData: Boolean = false,
    @SerializedName("GetExtraPics")
    val getExtraPics: Boolean = false,
    @SerializedName("GetRtcData")
    val getRtcData: Boolean = false,
)
