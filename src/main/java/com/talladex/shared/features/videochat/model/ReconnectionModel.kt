/*
 * Carries websocket timeout values read from the JSON key websocket_timeouts, defaulting to the
 * ascending list 0, 500, 2000, 5000.
 */
package com.talladex.shared.features.videochat.model

import com.google.gson.annotations.SerializedName

data class ReconnectionModel(
    @SerializedName("websocket_timeouts") var webSocketTimeouts: ArrayList<Int> = arrayListOf(0, 500, 2000, 5000)
)
