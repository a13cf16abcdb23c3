/*
 * Face square before and after offset; both null when no face is found.
 */
package com.utils.detectors

data class FaceDetectionResult(
    val originalSquare: Square?,
    val finalSquare: Square?
)
