/*
 * Pairs a pair id with an image string held under JSON key "Pic"; both fields are mutable.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class InterlocutorVideoFrameResponseData(
    @SerializedName("PairId")
    var pairId: Long,
    @SerializedName("Pic")
    var base64Image: String
)
