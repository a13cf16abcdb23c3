/*
 * Reports whether a face or selfie is missing, each false by default, plus an optional picture
 * string.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class NoFaceDataEntity(
    @JsonName("no_face")
    val isNoFace: Boolean = false,
    @JsonName("no_selfie")
    val isNoSelfie: Boolean = false,
    @JsonName("pic")
    val noFaceBase64Picture: String?
)
