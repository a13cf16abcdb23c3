/*
 * Wraps a nullable NoFaceData under the JSON key "Data".
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class NoFaceDataContainer(
    @SerializedName("Data")
    val data: NoFaceData?
)
