/*
 * Wraps two nullable StreamSettings objects, keyed outputStreamSettings and streamSettings, both
 * defaulting to null so either may be absent.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName
import com.lanritia.StreamSettings

data class RtcData(
    @SerializedName("outputStreamSettings")
    val outputStreamSettings: StreamSettings? = null,
    @SerializedName("streamSettings")
    val streamSettings: StreamSettings? = null
)
