/*
 * Five Gson-mapped flags, each with a PascalCase key, select which kinds of data a video frame
 * request asks for; every flag defaults to false in the Kotlin constructor.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class RequestedVideoFrameData(
    @SerializedName("GetQuotes") val getQuotes: Boolean = false,
    @SerializedName("GetReportPics") val getReportPics: Boolean = false,
    @SerializedName("GetFaceData") val getFaceData: Boolean = false,
    @SerializedName("GetExtraPics") val getExtraPics: Boolean = false,
    @SerializedName("GetRtcData") val getRtcData: Boolean = false
)
