package com.utils.extensions

import android.graphics.Bitmap
import android.graphics.RectF

/** The part of the bitmap inside rect, clipped to the bitmap's bounds. */
fun Bitmap.cropToRectF(rect: RectF): Bitmap {
    val left = rect.left.toInt().coerceIn(0, width - 1)
    val top = rect.top.toInt().coerceIn(0, height - 1)
    val right = rect.right.toInt().coerceIn(left + 1, width)
    val bottom = rect.bottom.toInt().coerceIn(top + 1, height)
    return Bitmap.createBitmap(this, left, top, right - left, bottom - top)
}
