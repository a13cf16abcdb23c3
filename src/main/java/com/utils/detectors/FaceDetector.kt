package com.utils.detectors

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect

import com.google.mediapipe.framework.image.BitmapImageBuilder
import com.google.mediapipe.tasks.core.BaseOptions
import com.google.mediapipe.tasks.core.Delegate
import com.google.mediapipe.tasks.vision.core.RunningMode

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.time.TimeSource

import logging.AppLogger

/**
 * The model is loaded in the constructor. IMAGE mode means each detect call handles one
 * independent bitmap.
 */
class FaceDetector(context: Context) {

    private val faceDetector: com.google.mediapipe.tasks.vision.facedetector.FaceDetector

    init {
        val startMark = TimeSource.Monotonic.markNow()

        val baseOptionsBuilder =
            BaseOptions.builder().setDelegate(Delegate.CPU)
        baseOptionsBuilder.setModelAssetPath("face_detection_short_range.tflite")

        faceDetector = com.google.mediapipe.tasks.vision.facedetector.FaceDetector.createFromOptions(
            context,
            com.google.mediapipe.tasks.vision.facedetector.FaceDetector.FaceDetectorOptions.builder()
                .setBaseOptions(baseOptionsBuilder.build())
                .setMinDetectionConfidence(0.7f)
                .setRunningMode(RunningMode.IMAGE)
                .build()
        )

        val time = startMark.elapsedNow()

        AppLogger.logger.info("Init Mediapipe face detector confidence = 0.7 time ${time.inWholeMilliseconds}")
    }

    /**
     * Helper method to adjust coordinates to avoid negative values
     */
    private fun adjustCoordinateToAvoidNegative(coordinate: Int, size: Int, maxBoundary: Int): Int {
        return when {
            coordinate < 0 -> 0
            // Pulls a square overflowing the far edge back inside, e.g. coordinate 90, size 20,
            // max 100 gives 80. A square larger than the boundary is pinned to 0.
            coordinate + size > maxBoundary -> max(0, maxBoundary - size)
            else -> coordinate
        }
    }

    /**
     * Helper method to reduce square size if it doesn't fit within bounds
     */
    private fun reduceSquareSizeToFitBounds(
        x: Int,
        y: Int,
        size: Int,
        imageWidth: Int,
        imageHeight: Int
    ): Int {
        val maxWidth = imageWidth - x
        val maxHeight = imageHeight - y
        // For example, x=30, y=10, size 50 in an 60x100 image gives min(30, 90, 50) = 30.
        return max(0, minOf(maxWidth, maxHeight, size))
    }

    /**
     * Converts a Rect to a Square with equal width/height while respecting image boundaries
     */
    private fun convertRectToSquare(rect: Rect, imageWidth: Int, imageHeight: Int): Square {
        val rectWidth = rect.width()
        val rectHeight = rect.height()

        // Use the larger dimension to create a square
        val squareSize = max(rectWidth, rectHeight)

        // Calculate center of the rect
        val centerX = rect.left + rectWidth / 2
        val centerY = rect.top + rectHeight / 2

        // Calculate top-left corner of the square
        var squareX = centerX - squareSize / 2
        var squareY = centerY - squareSize / 2

        // Check if square fits within bounds and adjust if necessary
        squareX = adjustCoordinateToAvoidNegative(squareX, squareSize, imageWidth)
        squareY = adjustCoordinateToAvoidNegative(squareY, squareSize, imageHeight)

        // If square still doesn't fit, reduce its size
        var finalSquareSize = squareSize
        // After the position adjustment this only happens when the square is larger than an image
        // dimension.
        if (squareX + squareSize > imageWidth || squareY + squareSize > imageHeight) {
            finalSquareSize = reduceSquareSizeToFitBounds(squareX, squareY, squareSize, imageWidth, imageHeight)
        }

        // Clamp the square within image bounds
        val finalX = squareX.coerceIn(0, imageWidth - finalSquareSize)
        val finalY = squareY.coerceIn(0, imageHeight - finalSquareSize)

        AppLogger.logger.debug("Converted rect [$rect] to square [x=$finalX, y=$finalY, size=$finalSquareSize]")

        return Square(finalX, finalY, finalSquareSize)
    }

    /**
     * Applies an offset to a square, expanding it in all directions
     * @param square The original square
     * @param offset The offset to apply (can be positive or negative)
     * @param imageWidth Width of the image/canvas
     * @param imageHeight Height of the image/canvas
     * @return New Square with offset applied, ensuring it stays within bounds
     */
    fun applyOffsetToSquare(
        square: Square,
        offset: Int,
        imageWidth: Int,
        imageHeight: Int
    ): Square {

        // Calculate new square with offset
        val newSize = square.size + (2 * offset) // Add offset to both sides
        var newX = square.x - offset // Expand left by offset
        var newY = square.y - offset // Expand up by offset

        // Adjust coordinates to avoid negative values
        newX = adjustCoordinateToAvoidNegative(newX, newSize, imageWidth)
        newY = adjustCoordinateToAvoidNegative(newY, newSize, imageHeight)

        // If square would be cut off by right/bottom edges, adjust position
        if (newX + newSize > imageWidth && newX > 0) {
            // Try to move square left to fit
            val excess = (newX + newSize) - imageWidth
            newX -= minOf(newX, excess)
        }

        if (newY + newSize > imageHeight && newY > 0) {
            // Try to move square up to fit
            val excess = (newY + newSize) - imageHeight
            newY -= minOf(newY, excess)
        }

        // If square is still too large, reduce its size
        var finalSize = newSize
        // Trims the size so the square ends at the right or bottom edge.
        if (newX + newSize > imageWidth || newY + newSize > imageHeight) {
            val maxWidth = imageWidth - newX
            val maxHeight = imageHeight - newY
            finalSize = minOf(newSize, maxWidth, maxHeight)
        }

        // Final bounds check
        val finalX = newX.coerceIn(0, imageWidth - finalSize)
        val finalY = newY.coerceIn(0, imageHeight - finalSize)

        AppLogger.logger.debug("Applied offset $offset to square [x=${square.x}, y=${square.y}, size=${square.size}] -> [x=$finalX, y=$finalY, size=$finalSize]")

        return Square(finalX, finalY, finalSize)
    }

    /**
     * Coordinates are truncated to whole pixels. The detection itself runs on the calling
     * coroutine's thread, since no dispatcher is switched here.
     */
    suspend fun detectFace(bitmap: Bitmap): List<Rect> {
        val mpImage = BitmapImageBuilder(bitmap).build()
        val result = faceDetector.detect(mpImage)

        return result.detections().map {
            val boundingBox = it.boundingBox()
            Rect(
                boundingBox.left.toInt(),
                boundingBox.top.toInt(),
                boundingBox.right.toInt(),
                boundingBox.bottom.toInt()
            )
        }
    }

    suspend fun detectFaceSquareWithOffsetAndOriginal(
        bitmap: Bitmap,
        offset: Int,
        imageWidth: Int,
        imageHeight: Int
    ): FaceDetectionResult {
        // Get face rectangles from detection
        val faceRects = detectFace(bitmap)

        // Convert rectangles to squares
        val faceSquares = faceRects.map { rect ->
            convertRectToSquare(rect, bitmap.width, bitmap.height)
        }

        if (faceSquares.isEmpty()) {
            AppLogger.logger.debug("No faces detected")
            return FaceDetectionResult(originalSquare = null, finalSquare = null)
        }

        // Union all face squares if multiple faces detected, or use single square
        val originalSquare = if (faceSquares.size == 1) {
            faceSquares.first()
        } else {
            unionSquares(faceSquares, imageWidth, imageHeight)
        }

        // Apply offset to original square
        val finalSquare = if (originalSquare != null) {
            applyOffsetToSquare(originalSquare, offset, imageWidth, imageHeight)
        } else {
            null
        }

        return FaceDetectionResult(originalSquare = originalSquare, finalSquare = finalSquare)
    }

    /**
     * Helper method to calculate union region of all squares
     */
    internal fun calculateUnionSquare(
        squares: List<Square>,
        imageWidth: Int,
        imageHeight: Int
    ): Square {
        // Throws IllegalArgumentException on an empty list; unionSquares filters that case first.
        require(squares.isNotEmpty()) { "Squares list cannot be empty" }

        // Calculate bounding box that contains all squares
        var minX = squares.first().x
        var minY = squares.first().y
        var maxX = squares.first().x + squares.first().size
        var maxY = squares.first().y + squares.first().size

        squares.forEach { square ->
            minX = min(minX, square.x)
            minY = min(minY, square.y)
            maxX = max(maxX, square.x + square.size)
            maxY = max(maxY, square.y + square.size)
        }

        // Create square from bounding box, using the larger dimension
        val bboxWidth = maxX - minX
        val bboxHeight = maxY - minY
        val squareSize = max(bboxWidth, bboxHeight)

        // Calculate position for the square to center the content
        val widthDiff = bboxWidth - bboxHeight
        var squareX = if (widthDiff > 0) minX else (minX - abs(widthDiff) / 2f).toInt()
        var squareY = if (widthDiff > 0) (minY - widthDiff / 2f).toInt() else minY

        // Ensure square stays within bounds
        squareX = squareX.coerceIn(0, max(0, imageWidth - squareSize))
        squareY = squareY.coerceIn(0, max(0, imageHeight - squareSize))

        // Final bounds check
        val finalSize = min(squareSize, min(imageWidth - squareX, imageHeight - squareY))

        val finalSquare = Square(x = squareX, y = squareY, size = finalSize)

        return finalSquare
    }



    /**
     * Unions multiple squares into a single square region
     * @param squares List of squares to union
     * @param imageWidth Width of the image for bounds checking
     * @param imageHeight Height of the image for bounds checking
     * @return A Square that encompasses all input squares, or null if squares list is empty
     */
    fun unionSquares(squares: List<Square>, imageWidth: Int, imageHeight: Int): Square? {
        // Unlike calculateUnionSquare, an empty list returns null instead of throwing.
        if (squares.isEmpty()) {
            AppLogger.logger.debug("No squares to union")
            return null
        }

        if (squares.size == 1) {
            AppLogger.logger.debug("Single square, returning as-is")
            return squares.first()
        }

        AppLogger.logger.debug("Unioning ${squares.size} squares")

        val unionSquare = calculateUnionSquare(squares, imageWidth, imageHeight)

        AppLogger.logger.debug("Union result: [x=${unionSquare.x}, y=${unionSquare.y}, size=${unionSquare.size}]")

        return unionSquare
    }

}
