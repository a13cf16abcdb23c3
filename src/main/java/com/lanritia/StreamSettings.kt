/*
 * Width and height pair read from JSON by Gson, used by RtcData for both of its settings.
 */
package com.lanritia

import com.google.gson.annotations.SerializedName

data class StreamSettings(
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int
)
