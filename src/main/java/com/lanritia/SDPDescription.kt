/*
 * Gson model of a session description that holds the SDP text and its type, both nullable.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class SDPDescription(
    @SerializedName("sdp") val sdp: String?,
    @SerializedName("type") val type: String?
)
