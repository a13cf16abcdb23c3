/*
 * Returns the face rectangles the interactor's face detector finds in a bitmap.
 */
package com.lanritia

import android.graphics.Bitmap
import android.graphics.Rect
import kotlinx.coroutines.coroutineScope

suspend fun VideoChatInteractor.detectFaces(bitmap: Bitmap): List<Rect> = coroutineScope {
    faceDetector.detectFace(bitmap)
}
