/*
 * Carries one nullable string of dialog data under the Data key.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class UpdateDialog(
    @SerializedName("Data")
    val dialogData: String?
)
