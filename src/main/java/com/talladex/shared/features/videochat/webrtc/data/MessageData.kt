/*
 * A nullable chat text, tagged with the pair id it belongs to.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class MessageData(
    @SerializedName("Text")
    val text: String?,
    @SerializedName("PairId")
    val pairId: Long = 0
)
