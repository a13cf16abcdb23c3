package com.utils

import android.content.Context
import android.util.TypedValue

object PixelUtils {
    /** dp in whole pixels of this screen, e.g. 10 dp at density 2 gives 20. */
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
}
