/*
 * Converts between pixels and dp using the system display density, with rounding where the result
 * is a whole pixel or a whole dp.
 */
package com.utils

import android.content.res.Resources
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp

/**
 * Read again from Resources.getSystem() on each access, not from any Compose Density.
 */
private val density get() = Resources.getSystem().displayMetrics.density

fun round(dp: Dp) = Math.round(dp.value).dp

/**
 * With density 2.75, 100 px gives 36.36, which rounds to 36.dp.
 */
fun Int.toDp() = Math.round(this / density).dp

fun IntSize.toDpSize() = DpSize(width.toDp(), height.toDp())

fun Float.toDp(): Dp = (this / density).dp

fun Float.roundToPx() = Math.round(this * density)

fun Int.roundToPx() = Math.round(this * density)

fun Dp.roundToPx() = Math.round(value * density)

fun Density.offsetX(x: Dp) = IntOffset(x.roundToPx(), 0)

fun Density.offsetY(y: Dp) = IntOffset(0, y.roundToPx())
