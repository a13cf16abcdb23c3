/*
 * Groups two StreamSettings values, one for output and one for the stream, either of which may be
 * null.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class RtcData(
    @SerializedName("outputStreamSettings") val outputStreamSettings: StreamSettings? = null,
    @SerializedName("streamSettings") val streamSettings: StreamSettings? = null
)
