/*
 * Logs a marker, then hands the bitmap to handLandmarkerHelper, if one is set.
 */
package com.lanritia

import android.graphics.Bitmap

internal suspend fun VideoChatInteractor.detectMidFingerLiveStream(bitmap: Bitmap) {
    debugMidFuckTrack("detectLiveStream")
    handLandmarkerHelper?.detectLiveStream(bitmap)
}
