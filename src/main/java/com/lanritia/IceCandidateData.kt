/*
 * Holds one ICE candidate in the JSON shape keyed sdpMid, sdpMLineIndex and candidate, mapped
 * through Gson.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class IceCandidateData(
    @SerializedName("sdpMid") val sdpMid: String?,
    @SerializedName("sdpMLineIndex") val sdpMLineIndex: Int = 0,
    @SerializedName("candidate") val candidate: String?//the candidate info
)
