package com.utils.detectors

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FaceDetectorTest {
    @Test
    fun facesSquaresStayInsideTheImage() {
        val detector = FaceDetector(RuntimeEnvironment.getApplication())
        // grown by the offset at the far corner, the square is pulled back inside
        assertEquals(Square(60, 60, 40), detector.applyOffsetToSquare(Square(80, 80, 20), 10, 100, 100))
        // two faces side by side: one square over both, kept at the top edge
        assertEquals(Square(0, 0, 40), detector.unionSquares(listOf(Square(0, 0, 10), Square(30, 0, 10)), 100, 100))
    }
}
