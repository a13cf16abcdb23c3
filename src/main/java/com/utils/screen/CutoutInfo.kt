/*
 * Wraps cutout rectangles; cutout gives the first, or an empty Rect.
 */
package com.utils.screen

import android.graphics.Rect

data class CutoutInfo(
	val boundingRects: List<Rect> = emptyList(),
) {
	val cutout get() =
		if (boundingRects.isNotEmpty()) boundingRects[0] else Rect()
}
