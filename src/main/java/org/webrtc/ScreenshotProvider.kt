/*
 * Contract for capturing a screenshot bitmap in two forms, plain and raw, each offered as a
 * suspend call and as a callback form whose bitmap may be null.
 */
package org.webrtc

import android.graphics.Bitmap

interface ScreenshotProvider {
    suspend fun captureScreenshot(): Bitmap

    suspend fun captureRawScreenshot(): Bitmap

    fun captureScreenshot(cb: (Bitmap?) -> Unit)

    fun captureRawScreenshot(cb: (Bitmap?) -> Unit)

    /**
     * No-op provider: callbacks are never invoked and the suspend calls return a blank 1x1 bitmap.
     */
    object EmptyScreenshotProvider : ScreenshotProvider {
        // Each call allocates a fresh 1x1 bitmap rather than sharing one instance.
        override suspend fun captureScreenshot(): Bitmap {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        override suspend fun captureRawScreenshot(): Bitmap {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        override fun captureScreenshot(cb: (Bitmap?) -> Unit) {}
        override fun captureRawScreenshot(cb: (Bitmap?) -> Unit) {}
    }
}
