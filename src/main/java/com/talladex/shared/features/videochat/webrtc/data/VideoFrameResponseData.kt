/*
 * Holds one video-frame response parsed by Gson, whose SerializedName keys map the JSON fields
 * onto these properties; each field defaults to null except the report pictures.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class VideoFrameResponseData(
    @SerializedName("FaceData")
    var rectFaces: List<Map<String, Int>>? = null,

    @SerializedName("FaceDataError")
    var faceDetectionError: Int? = null,

    @SerializedName("Pic")
    var base64Image: String? = null,

    @SerializedName("Quotes")
    var encodedQuotes: String? = null,

    @SerializedName("ExtraPics")
    var extraPics: String? = null,

    @SerializedName("RtcData")
    var rtcData: String? = null,

    @SerializedName("ReportPics")
    var bas64ReportedImages: String = "[]"
)
