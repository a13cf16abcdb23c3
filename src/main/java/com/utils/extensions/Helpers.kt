package com.utils.extensions

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

/**
 * Public facade for geometry helpers used to detect overlap with the camera cut-out.
 */
object Helpers {
        /**
         * Determines whether [v] (including its own margins) intersects the camera
         * cut‑out reported by the display.
         */
        fun intersectsCutoutWithMargins(v: View, insets: WindowInsets): Boolean {
                // ── Modern API (Android 9 + / API 28+) ──────────────────────────
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Below API 28, or with no cutout, this always reports no overlap. Only
                        // the first bounding rect is tested, so any other cutout is ignored.
                        val cutout = insets.displayCutout ?: return false
                        val vRect = v.boundsWithMarginsInWindow()
                        val cutoutRect = cutout.boundingRects.firstOrNull() ?: return false
                        // Rect.intersects is strict: rectangles that only share an edge do not
                        // count.
                        return Rect.intersects(vRect, cutoutRect)
                }
                return false
        }

        /**
         * Computes the *tight* on‑screen bounds of [this] view (without margins)
         * in window‑relative pixels.
         */
        private fun View.boundsInWindow(): Rect {
                val loc = IntArray(2)
                getLocationInWindow(loc)
                return Rect(loc[0], loc[1], loc[0] + width, loc[1] + height)
        }

        /**
         * Calculates the *margin‑inclusive* bounding rectangle of the view in
         * window‑relative pixels, based on its parent's position in the window.
         */
        private fun View.boundsWithMarginsInWindow(): Rect {
                // Without a View parent the margins cannot be placed, so the tight bounds are
                // used.
                val parent = parent as? View ?: return boundsInWindow()
                val loc = IntArray(2)
                parent.getLocationInWindow(loc)
                val lp = layoutParams as? ViewGroup.MarginLayoutParams
                val l = lp?.leftMargin ?: 0
                val t = lp?.topMargin ?: 0
                val r = lp?.rightMargin ?: 0
                val b = lp?.bottomMargin ?: 0
                // left/top/right/bottom are parent-relative; adding the parent's window position
                // converts them. Example: parent at (0,100), view (16,20,116,70), 8 px margins →
                // (8,112,124,178).
                return Rect(
                        left + loc[0] - l,
                        top + loc[1] - t,
                        right + loc[0] + r,
                        bottom + loc[1] + b,
                )
        }
}
