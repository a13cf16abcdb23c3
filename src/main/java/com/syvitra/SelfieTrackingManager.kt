package com.syvitra

import com.utils.detectors.FaceDetector
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Selfie tracking: while it is active, selfies found by the face detector go up through the
 * repository. dispose() ends it and lets its resources go.
 */
@Singleton
class SelfieTrackingManager @Inject constructor(
    private val repository: SelfieTrackingRepository,
    private val faceDetector: FaceDetector
) {
    private var trackingActive = false

    fun isTrackingActive(): Boolean = trackingActive

    fun dispose() {
        trackingActive = false
    }
}
