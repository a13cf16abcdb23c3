/*
 * Receives hand-landmark results and passes the first result, with the bitmap size, to
 * MiddleFingerDetector. On a detection it crops the matched rect, compresses it to Base64 at the
 * interactor's bitmapSize, and adds it to the interactor's list. The `isFirtsFuckDetected` flag
 * makes the text message go out only on the first detection of a run. Once the list holds five
 * crops, detection stops and the flag resets.
 */
package com.lanritia

import android.graphics.Bitmap
import com.utils.BitmapUtils
import com.utils.detectors.HandLandmarkerHelper
import com.utils.detectors.MiddleFingerDetector
import com.utils.extensions.cropToRectF
import logging.AppLogger

class HandLandmarkListener(private val interactor: VideoChatInteractor) :
    HandLandmarkerHelper.LandmarkerListener {
    override fun onError(error: String, errorCode: Int) {
        AppLogger.logger.tag("handLandmarkerHelper").error("handLandmarkerHelperListener errorCode")
    }

    override fun onResults(
        resultBundle: HandLandmarkerHelper.ResultBundle,
        bitmap: Bitmap
    ) {
        // Any exception is swallowed, so a bad frame is skipped. This includes first() on an empty
        // results list.
        try {
            MiddleFingerDetector.setResults(
                resultBundle.results.first(),
                bitmap.width,
                bitmap.height,
            ).also { middleFingerDetectorResult ->
                interactor.debugMidFuckTrack("detectLiveStream onResults ${middleFingerDetectorResult.isMidFuckDetected}")
                if (middleFingerDetectorResult.isMidFuckDetected) {
                    if (interactor.isFirtsFuckDetected.not()) {
                        interactor.debugMidFuckTrack("detectLiveStream isFirtsFuckDetected")
                        interactor.sendText(
                            """
                            HEP{}
                            """.trimIndent()
                        )
                    }

                    val croppedImage = bitmap.cropToRectF(middleFingerDetectorResult.rect)
                    interactor.midFuckB64Images.add(
                        BitmapUtils.compressBitmapAndPackToBase64(
                            croppedImage,
                            interactor.bitmapSize
                        )
                    )

                    interactor.isFirtsFuckDetected = true
                    interactor.debugMidFuckTrack("detectLiveStream onResults ${middleFingerDetectorResult.isMidFuckDetected} size ${interactor.midFuckB64Images.size}")
                    // For example, the fifth added crop makes size 5 and stops detection. Clearing
                    // the flag lets a later run send the text again.
                    if (interactor.midFuckB64Images.size >= 5) {
                        interactor.stopMidFingerDetect()
                        interactor.isFirtsFuckDetected = false
                    }
                }
            }
        } catch (_: Exception) {
        }
    }
}
