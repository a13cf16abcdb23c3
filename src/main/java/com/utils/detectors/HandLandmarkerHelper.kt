package com.utils.detectors

import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import com.google.mediapipe.framework.image.BitmapExtractor
import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.framework.image.MPImage
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarker
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult

/**
 * Runs MediaPipe's hand landmarker on live frames; each result goes to the listener with the
 * frame it came from.
 */
class HandLandmarkerHelper(
    val context: Context,
    var handLandmarkerHelperListener: LandmarkerListener? = null
) {
    private var handLandmarker: HandLandmarker? = null
    private var lastFrameTime = 0L

    init {
        setupHandLandmarker()
    }

    fun setupHandLandmarker() {
        try {
            val baseOptions = BaseOptions.builder()
                .setDelegate(Delegate.CPU)
                .setModelAssetPath(MP_HAND_LANDMARKER_TASK)
                .build()
            val options = HandLandmarker.HandLandmarkerOptions.builder()
                .setBaseOptions(baseOptions)
                .setMinHandDetectionConfidence(0.5f)
                .setMinTrackingConfidence(0.5f)
                .setMinHandPresenceConfidence(0.5f)
                .setNumHands(2)
                .setRunningMode(RunningMode.LIVE_STREAM)
                .setResultListener(this::returnLivestreamResult)
                .setErrorListener { handLandmarkerHelperListener?.onError(it.message ?: "", OTHER_ERROR) }
                .build()
            handLandmarker = HandLandmarker.createFromOptions(context, options)
        } catch (e: RuntimeException) {
            handLandmarkerHelperListener?.onError("Hand Landmarker failed to initialize", OTHER_ERROR)
        }
    }

    /** Frames are stamped with increasing times, as the live-stream mode requires. */
    fun detectLiveStream(bitmap: Bitmap) {
        val landmarker = handLandmarker ?: return
        lastFrameTime = maxOf(SystemClock.uptimeMillis(), lastFrameTime + 1)
        landmarker.detectAsync(BitmapImageBuilder(bitmap).build(), lastFrameTime)
    }

    private fun returnLivestreamResult(result: HandLandmarkerResult, input: MPImage) {
        handLandmarkerHelperListener?.onResults(ResultBundle(listOf(result)), BitmapExtractor.extract(input))
    }

    fun clearHandLandmarker() {
        handLandmarker?.close()
        handLandmarker = null
    }

    data class ResultBundle(val results: List<HandLandmarkerResult>)

    interface LandmarkerListener {
        fun onError(error: String, errorCode: Int = OTHER_ERROR)
        fun onResults(resultBundle: ResultBundle, bitmap: Bitmap)
    }

    companion object {
        const val MP_HAND_LANDMARKER_TASK = "hand_landmarker.task"
        const val OTHER_ERROR = 0
    }
}
