package com.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlin.random.Random

/** Bitmap helpers for frames, selfies and the noise animation: crops, scaling and Base64 JPEG packing. */
object BitmapUtils {

    /** The centred square of [source], as large as its shorter side. */
    @JvmStatic
    fun cropBitmap(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        return Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
    }

    @JvmStatic
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)

    /** JPEG in Base64 (no line breaks), scaled down first so that its longer side is at most [maxSize]. */
    @JvmStatic
    @JvmOverloads
    fun compressBitmapAndPackToBase64(bitmap: Bitmap, maxSize: Int = 0): String {
        val longer = maxOf(bitmap.width, bitmap.height)
        val scaled = if (maxSize in 1 until longer) {
            scaleBitmap(bitmap, bitmap.width * maxSize / longer, bitmap.height * maxSize / longer)
        } else bitmap
        return toBase64(scaled, 90)
    }

    /** The bitmap as it is, JPEG at full quality in Base64 (no line breaks). */
    @JvmStatic
    fun bitmapToBase64Raw(bitmap: Bitmap): String = toBase64(bitmap, 100)

    @JvmStatic
    fun base64ToBitmap(base64: String): Bitmap? = runCatching {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }.getOrNull()

    /** A [size] x [size] square of random grey pixels, one frame of the video noise. */
    @JvmStatic
    fun createNoiseBitmap(size: Int, context: Context): Bitmap {
        val pixels = IntArray(size * size) { Random.nextInt(256).let { grey -> Color.rgb(grey, grey, grey) } }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
    }

    private fun toBase64(bitmap: Bitmap, quality: Int): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
