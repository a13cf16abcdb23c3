package com.syvitra

import android.graphics.Bitmap
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.repository.NetworkRepository
import com.utils.BitmapUtils
import com.utils.detectors.Square
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SelfieTrackingRepository @Inject constructor(
    private val networkRepository: NetworkRepository
) {
    companion object {
        private const val SELFIE_TARGET_SIZE = 320
        private const val JPEG_QUALITY = 100
    }

    /**
     * Processes and uploads selfie picture for tracking.
     *
     * @param userId Current user ID
     * @param originalBitmap Original captured bitmap
     * @param detectedSquare Square detected in detection coordinates
     * @param scaleToDetection Scale factor from the original bitmap to detection coordinates
     * @return AppResult with the upload result or error NetworkError
     */
    suspend fun uploadSelfiePicture(
        userId: Long,
        originalBitmap: Bitmap,
        detectedSquare: Square,
        scaleToDetection: Float
    ): AppResult<Any, NetworkError> = withContext(Dispatchers.IO) {
        // Any Throwable during cropping, scaling or compression turns into null, which is reported
        // as a Generic error without uploading anything.
        val imageData = try {
            Timber.d("Processing selfie: square=[x=${detectedSquare.x}, y=${detectedSquare.y}, size=${detectedSquare.size}], scale=$scaleToDetection")

            // Transform square coordinates from detection scale to original bitmap
            val scaledX = (detectedSquare.x / scaleToDetection).toInt()
            val scaledY = (detectedSquare.y / scaleToDetection).toInt()
            // Example: x=40, size=100 with scale 0.25 gives x=160, size=400 on the original
            // bitmap. A scale of 0 gives Infinity, which toInt turns into Int.MAX_VALUE before
            // clamping.
            val scaledSize = (detectedSquare.size / scaleToDetection).toInt()

            Timber.d("Scaled square: [x=$scaledX, y=$scaledY, size=$scaledSize] on original bitmap ${originalBitmap.width}x${originalBitmap.height}")

            // Ensure coordinates are within bitmap bounds with clamping
            val safeX = scaledX.coerceIn(0, originalBitmap.width - 1)
            // Clamping to width-1 and height-1 leaves at least one pixel to the right and below.
            // On a zero-sized bitmap, coerceIn throws and the catch handles it.
            val safeY = scaledY.coerceIn(0, originalBitmap.height - 1)

            // Calculate max possible size from this position
            val maxSizeX = originalBitmap.width - safeX
            val maxSizeY = originalBitmap.height - safeY
            // This is always at least 1. Example: on 640x480 with safeX=600 and safeY=100, maxSize
            // is min(40, 380) = 40.
            val maxSize = minOf(maxSizeX, maxSizeY)

            // Clamp size
            val safeSize = scaledSize.coerceIn(1, maxSize)

            Timber.d("Final square bounds: [x=$safeX, y=$safeY, size=$safeSize]")

            // Crop to the square
            val croppedBitmap = if (safeSize > 0) {
                Bitmap.createBitmap(
                    originalBitmap,
                    safeX,
                    safeY,
                    safeSize,
                    safeSize
                )
            } else {
                // Fall back to center crop if the square size is invalid
                Timber.i("Invalid square size, using center crop")
                com.utils.BitmapUtils.cropBitmap(originalBitmap)
            }

            // Resize to 320x320
            val resizedBitmap = com.utils.BitmapUtils.scaleBitmap(
                croppedBitmap!!,
                SELFIE_TARGET_SIZE,
                SELFIE_TARGET_SIZE
            )
            Timber.d("Resized to ${SELFIE_TARGET_SIZE}x${SELFIE_TARGET_SIZE}")

            // Compress to JPEG
            val byteArrayOutputStream = ByteArrayOutputStream()
            resizedBitmap.compress(
                Bitmap.CompressFormat.JPEG,
                JPEG_QUALITY,
                byteArrayOutputStream
            )
            // The bytes are copied out before the bitmaps are recycled below.
            val imageBytes = byteArrayOutputStream.toByteArray()

            Timber.d("Compressed to JPEG: ${imageBytes.size} bytes")

            // Recycle intermediate bitmaps
            if (croppedBitmap !== originalBitmap) croppedBitmap.recycle()
            if (resizedBitmap !== originalBitmap) resizedBitmap.recycle()

            imageBytes
        } catch (e: Throwable) {
            null
        }

        if (imageData == null) {
            AppResult.Error(
                NetworkError.Generic(
                    message = "Cannot create image data for selfie"
                )
            )
        } else {
            networkRepository.uploadSelfieTrackingPicture(userId, imageData, true)
        }
    }
}
