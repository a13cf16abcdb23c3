/*
 * Holds two flags that default to false, plus a nullable picture string that callers must always
 * pass.
 */
package com.chat.api.domain.model.videochat

data class NoFaceData(
    val isNoFace: Boolean = false,
    val isNoSelfie: Boolean = false,
    val noFaceBase64Picture: String?
)
