package com.utils.detectors

import android.app.Application
import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MiddleFingerDetectorTest {
    /** Wrist low in the picture; each finger (index, middle, ring, little) raised or folded back. */
    private fun hand(vararg raised: Boolean): List<NormalizedLandmark> {
        val points = MutableList(21) { NormalizedLandmark.create(0.5f, 0.9f, 0f) }
        for (finger in 0 until 4) {
            val x = 0.35f + finger * 0.1f
            val ys = if (raised[finger]) listOf(0.7f, 0.6f, 0.5f, 0.4f) else listOf(0.7f, 0.6f, 0.65f, 0.72f)
            ys.forEachIndexed { joint, y -> points[5 + finger * 4 + joint] = NormalizedLandmark.create(x, y, 0f) }
        }
        return points
    }

    @Test
    fun onlyARaisedMiddleFingerIsDetected() {
        val gesture = MiddleFingerDetector.setResults(
            HandLandmarkerResult.create(listOf(hand(false, true, false, false)), 0), 200, 100
        )
        assertTrue(gesture.isMidFuckDetected)
        assertEquals(70f, gesture.rect.left, 0.01f)
        assertEquals(40f, gesture.rect.top, 0.01f)
        assertEquals(130f, gesture.rect.right, 0.01f)
        assertEquals(90f, gesture.rect.bottom, 0.01f)

        val openHand = HandLandmarkerResult.create(listOf(hand(true, true, true, true)), 0)
        assertFalse(MiddleFingerDetector.setResults(openHand, 200, 100).isMidFuckDetected)
    }

    @Test
    fun liveFrameComesBackWithItsResult() {
        val frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        var seen: Pair<HandLandmarkerHelper.ResultBundle, Bitmap>? = null
        val helper = HandLandmarkerHelper(RuntimeEnvironment.getApplication(), object : HandLandmarkerHelper.LandmarkerListener {
            override fun onError(error: String, errorCode: Int) = throw AssertionError(error)
            override fun onResults(resultBundle: HandLandmarkerHelper.ResultBundle, bitmap: Bitmap) {
                seen = resultBundle to bitmap
            }
        })
        helper.detectLiveStream(frame)
        helper.detectLiveStream(frame) // same clock reading: still a later timestamp
        val (bundle, bitmap) = seen!!
        assertSame(frame, bitmap)
        assertFalse(MiddleFingerDetector.setResults(bundle.results.first(), bitmap.width, bitmap.height).isMidFuckDetected)
    }
}
