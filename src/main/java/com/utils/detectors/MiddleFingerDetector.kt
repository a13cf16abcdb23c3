package com.utils.detectors

import android.graphics.RectF
import com.google.mediapipe.tasks.components.containers.NormalizedLandmark
import com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
import kotlin.math.hypot

/**
 * Tells from a hand's landmarks whether only the middle finger is raised: its tip lies farther
 * from the wrist than its middle joint, while the tips of the index, ring and little fingers lie
 * nearer the wrist than theirs.
 */
object MiddleFingerDetector {
    private const val WRIST = 0
    private const val MIDDLE_PIP = 10
    private const val MIDDLE_TIP = 12
    private val foldedFingers = listOf(6 to 8, 14 to 16, 18 to 20)

    data class Result(val isMidFuckDetected: Boolean, val rect: RectF)

    /** The rect is the raised hand's bounds in pixels of an imageWidth x imageHeight image. */
    fun setResults(result: HandLandmarkerResult, imageWidth: Int, imageHeight: Int): Result {
        for (hand in result.landmarks()) {
            if (hand.size < 21) continue
            val wrist = hand[WRIST]
            val raised = distance(wrist, hand[MIDDLE_TIP]) > distance(wrist, hand[MIDDLE_PIP])
            val othersFolded = foldedFingers.all { (pip, tip) -> distance(wrist, hand[tip]) < distance(wrist, hand[pip]) }
            if (raised && othersFolded) {
                val rect = RectF(
                    hand.minOf { it.x() }.coerceIn(0f, 1f) * imageWidth,
                    hand.minOf { it.y() }.coerceIn(0f, 1f) * imageHeight,
                    hand.maxOf { it.x() }.coerceIn(0f, 1f) * imageWidth,
                    hand.maxOf { it.y() }.coerceIn(0f, 1f) * imageHeight
                )
                return Result(true, rect)
            }
        }
        return Result(false, RectF())
    }

    private fun distance(a: NormalizedLandmark, b: NormalizedLandmark): Float =
        hypot(a.x() - b.x(), a.y() - b.y())
}
