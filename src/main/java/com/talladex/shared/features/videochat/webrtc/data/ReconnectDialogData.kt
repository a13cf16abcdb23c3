/*
 * Carries only the pair id, defaulting to 0 when absent.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class ReconnectDialogData(
    @SerializedName("PairId")
    val pairId: Long = 0
)
