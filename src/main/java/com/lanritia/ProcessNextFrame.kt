/*
 * Counts consecutive camera frames with no detected face and, once that count reaches a limit
 * during search, raises the are-you-there prompt. processNextFrame runs face detection under a 700
 * ms timeout: an empty result increments currentConnectionStep, a non-empty one resets it, and a
 * failure or timeout leaves it unchanged. handleIfSearchMode stores and shows an AreYouThereModel
 * built from the frame and resets the step counter. It then advances currentTime by stepTimer,
 * capped at maxTimeLimit, and outside search state it clears the stored prompt instead.
 */
package com.lanritia

import android.graphics.Bitmap
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.utils.BitmapUtils
import com.utils.log.LogUtils
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withTimeout

suspend fun VideoChatInteractor.processNextFrame(croppedBitmap: Bitmap) {

    runCatching {
        withTimeout(700) {
            // detect faces
            faceDetector.detectFace(croppedBitmap)
        }
    }.onSuccess { faces ->

        if (faces.isEmpty()) {
            userActivityFrameModel.currentConnectionStep++
            LogUtils.d(
                LogUtils.LogTag.FACE_DETECT,
                "userActivityFrameModel = $userActivityFrameModel"
            )

            // With connectionLimit 3, three empty frames in a row trigger the check; the step is
            // reset only in search state, so outside it every further empty frame re-enters.
            if (userActivityFrameModel.currentConnectionStep >= userActivityFrameModel.connectionLimit) {
                handleIfSearchMode(croppedBitmap)
            }
        } else {
            userActivityFrameModel.currentConnectionStep = 0
        }

    }.onFailure {
        // runCatching also catches cancellation, so this rethrows when the caller's job was
        // cancelled, while a detection timeout is only logged.
        currentCoroutineContext().ensureActive()
        LogUtils.d(LogUtils.LogTag.FACE_DETECT, "failed $it")
    }
}

private fun VideoChatInteractor.handleIfSearchMode(croppedBitmap: Bitmap) {

    if (messagingState.isSearchState) {

        // If V2 tracking is active and the AreYouThere screen has been shown
        // enough times, release the tracking resources.
        var shouldDispose = true
        val areYouTherePairId: AreYouThereModel
        // Example: with maxAreYouThereCountForV2 = 2, the first prompt gets shouldDispose false
        // and the second true, which disposes tracking and restarts the count.
        if (selfieTrackingManager.isTrackingActive() && userActivityFrameModel.maxAreYouThereCountForV2 > 0) {
            userActivityFrameModel.currentAreYouThereShownCount++
            shouldDispose = userActivityFrameModel.currentAreYouThereShownCount >=
                userActivityFrameModel.maxAreYouThereCountForV2

            if (shouldDispose) {
                // Reset the shown counter for the next round
                userActivityFrameModel.currentAreYouThereShownCount = 0

                // Release tracking resources
                selfieTrackingManager.dispose()
            }

            areYouTherePairId = AreYouThereModel(
                bitmapFile = BitmapUtils.bitmapToBase64Raw(croppedBitmap),
                time = userActivityFrameModel.currentTime,
                needCheckMovement = userActivityFrameModel.checkMotionEnabled,
                shouldDispose = shouldDispose
            )
        } else {
            // Reset counter if tracking is inactive or no V2 limit is set
            userActivityFrameModel.currentAreYouThereShownCount = 0
            areYouTherePairId = AreYouThereModel(
                bitmapFile = BitmapUtils.bitmapToBase64Raw(croppedBitmap),
                time = userActivityFrameModel.currentTime,
                needCheckMovement = userActivityFrameModel.checkMotionEnabled
            )
        }

        prefs.areYouThere = areYouTherePairId
        userInteractorHandler?.showAreYouThereScreen(areYouTherePairId)
        userActivityFrameModel.currentConnectionStep = 0
        LogUtils.d(
            LogUtils.LogTag.FACE_DETECT,
            "currentTime = ${userActivityFrameModel.currentTime} and " + "stepTimer = ${userActivityFrameModel.stepTimer}"
        )

        // Each prompt pushes currentTime forward; e.g. 10 plus a stepTimer of 5 with maxTimeLimit
        // 12 gives 15, which is then capped to 12.
        userActivityFrameModel.currentTime += userActivityFrameModel.stepTimer

        if (userActivityFrameModel.currentTime > userActivityFrameModel.maxTimeLimit) {
            userActivityFrameModel.currentTime = userActivityFrameModel.maxTimeLimit
            LogUtils.d(
                LogUtils.LogTag.FACE_DETECT, "maxTimeLimit reached = ${userActivityFrameModel.currentTime}"
            )
        }
    } else {
        LogUtils.d(LogUtils.LogTag.FACE_DETECT, "NOT videoChatInteractor.inSearch")
        prefs.areYouThere = null
    }
}
