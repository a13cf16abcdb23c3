/*
 * Bundles one face-detection report; only stats is required, and every other field may be absent.
 */
package com.chat.api.domain.model.videochat

data class FaceData(
    val stats: FaceDetectionStats,
    val brightness: Float? = null,
    val faces: List<FaceRectData>? = null,
    val aytFaceDetectionHistory: List<Int>? = null,
    val faceResult: Int? = null
)
