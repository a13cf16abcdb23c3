/*
 * Face-check result: two flags defaulting to false and an optional picture string under "pic".
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

data class NoFaceData(
    @SerializedName("no_face")
    val isNoFace: Boolean = false,
    @SerializedName("no_selfie")
    val isNoSelfie: Boolean = false,
    @SerializedName("pic")
    val noFaceBase64Picture: String?
)
