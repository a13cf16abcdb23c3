package com.syvitra

import android.graphics.Bitmap
import com.talladex.shared.features.videochat.model.SelfieTrackingConfig
import com.utils.BitmapUtils
import com.utils.detectors.FaceDetector
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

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
    private var job: Job? = null

    fun isTrackingActive(): Boolean = trackingActive

    /**
     * Every config.intervalTime seconds the latest frame, scaled to config.drawImageSize, is
     * searched for a face; once faces were found in config.faceWaitingCounter frames in a row, the
     * faces' square grown by config.additionalOffset goes up as the user's selfie, and the count
     * starts again. A tracking that runs already goes on.
     */
    fun start(scope: CoroutineScope, userId: Long, config: SelfieTrackingConfig, latestFrame: () -> Bitmap?) {
        if (trackingActive) return
        trackingActive = true
        job = scope.launch {
            var facesInRow = 0
            while (isActive) {
                delay((config.intervalTime * 1000).toLong())
                val frame = latestFrame() ?: continue
                val scale = config.drawImageSize.toFloat() / maxOf(frame.width, frame.height)
                val scaled = BitmapUtils.scaleBitmap(frame, (frame.width * scale).toInt(), (frame.height * scale).toInt())
                val square = faceDetector.detectFaceSquareWithOffsetAndOriginal(scaled, config.additionalOffset, scaled.width, scaled.height).finalSquare
                facesInRow = if (square == null) 0 else facesInRow + 1
                if (square != null && facesInRow >= config.faceWaitingCounter) {
                    repository.uploadSelfiePicture(userId, frame, square, scale)
                    facesInRow = 0
                }
            }
        }
    }

    fun dispose() {
        trackingActive = false
        job?.cancel()
        job = null
    }
}
