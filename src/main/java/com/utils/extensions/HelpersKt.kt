@file:JvmName("HelpersKt")

package com.utils.extensions

import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.RectF
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.systemBarsIgnoringVisibility
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.utils.screen.LocalCutout

/**
 * Calculates stripe rectangles for the given screen configuration.
 *
 * The screen is split equally based on its orientation:
 * - For landscape or square screens: splits the screen vertically into two parts.
 * - For portrait screens: splits the screen horizontally into two parts.
 *
 * @param configuration The current screen configuration provided by LocalConfiguration.current.
 * @return A list of four RectF objects: the two screen halves followed by the two inner stripes.
 */
internal fun calculateBlackStripes(configuration: Configuration): List<RectF> {
	// All values are dp read from the configuration, not pixels.
	val screenWidthFull = configuration.screenWidthDp.toFloat()
	val screenHeightFull = configuration.screenHeightDp.toFloat()

	var screenWidth = screenWidthFull
	var screenHeight = screenHeightFull

	val stripeBottom1 = RectF()
	val stripeBottom2 = RectF()
	val stripeTop1 = RectF()
	val stripeTop2 = RectF()

	// Square screens take the landscape path and are split side by side.
	if (screenWidthFull >= screenHeightFull) {
		screenWidth = screenWidthFull / 2
	} else {
		screenHeight = screenHeightFull / 2
	}

	if (screenWidthFull >= screenHeightFull) {
		stripeBottom1.set(0f, 0f, screenWidth, screenHeight)
		stripeBottom2.set(screenWidth, 0f, screenWidth * 2, screenHeight)
	} else {
		stripeBottom1.set(0f, 0f, screenWidth, screenHeight)
		stripeBottom2.set(0f, screenHeight, screenWidth, screenHeight * 2)
	}

	// Stripe height derived from the width, limited to the available height
	var stripeHeight: Float = screenWidth * 1.333f
	if (stripeHeight > screenHeight) {
		stripeHeight = screenHeight
	}

	// Stripe width derived from the stripe height, limited to the available width
	var stripeWidth: Float = stripeHeight * 1.333f
	if (!(screenWidth > stripeWidth)) {
		stripeWidth = screenWidth
	}

	// Landscape example 1000×600: halves 500×600, stripe 500×500 centred vertically, giving
	// (0,50,500,550) and (500,50,1000,550). The first stripe is right-aligned in its half, so both
	// meet at the midline.
	if (screenWidthFull >= screenHeightFull) {
		// Stripe height equal to the stripe width but not exceeding the available height
		var topStripeHeight: Float = 1f * stripeWidth
		if (topStripeHeight > screenHeight) {
			topStripeHeight = screenHeight
		}

		// Keep the stripe width within a 1.333 ratio of its height
		val maxStripeWidth: Float = 1.333f * topStripeHeight
		if (stripeWidth > maxStripeWidth) {
			stripeWidth = maxStripeWidth
		}

		val topLeft = (screenWidth - stripeWidth)
		val topTop = (screenHeight - topStripeHeight) / 2f
		val topRight = topLeft + stripeWidth
		val topBottom = topStripeHeight + topTop

		stripeTop1.set(topLeft, topTop, topRight, topBottom)
		stripeTop2.set(screenWidth, topTop, stripeWidth + screenWidth, topBottom)
	} else {
		// Portrait example 600×800: halves 600×400, stripeHeight 400, stripeWidth 533.2, giving
		// (33.4,0,566.6,400) and (33.4,400,566.6,800), centred horizontally and meeting at the
		// midline.
		val bottomLeft = (screenWidth - stripeWidth) / 2f
		val bottomTop = screenHeight - stripeHeight
		val bottomRight = stripeWidth + bottomLeft
		val bottomBottom = bottomTop + stripeHeight

		stripeTop1.set(bottomLeft, bottomTop, bottomRight, bottomBottom)
		stripeTop2.set(bottomLeft, screenHeight, bottomRight, stripeHeight + screenHeight)
	}

	// Order is positional: the two halves, then the two stripes.
	return listOf(stripeBottom1, stripeBottom2, stripeTop1, stripeTop2)
}

/**
 * Computes the watermark padding from the system bar insets, keeping at least the given paddings.
 * The top inset is only used when the watermark area would overlap the camera cutout.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun rememberCameraCutoutPadding(
        cornerSize: Dp,
        availableStartPadding: Dp = 14.dp,
        availableTopPadding: Dp = 8.dp,
): WatermarkPadding {
        // Read system insets
        val mergedInsets = WindowInsets.systemBarsIgnoringVisibility.asPaddingValues()
        // The start inset is read left-to-right, so it is always the left inset whatever the
        // layout direction.
        val startPadding = maxOf(mergedInsets.calculateStartPadding(LayoutDirection.Ltr), availableStartPadding)
        val topPadding = maxOf(mergedInsets.calculateTopPadding(), availableTopPadding)

        val cutoutRect = LocalCutout.current.boundingRects.firstOrNull()

        // Convert to pixels and compute rect
        val density = LocalDensity.current

        // The test box is a cornerSize square at the start padding and the minimum top padding,
        // which is why availableTopPadding is the key. Example at density 2 with 14dp, 8dp, 40dp:
        // (28,16,108,96) px.
        val containsCutout = remember(startPadding, availableTopPadding, cornerSize, cutoutRect, density) {
                // No cutout, or an empty one, keeps the minimum top padding.
                if (cutoutRect == null || cutoutRect.isEmpty) false
                else {
                        val leftPx = with(density) { startPadding.toPx() }
                        val topPx = with(density) { availableTopPadding.toPx() }
                        val sizePx = with(density) { cornerSize.toPx() }
                        val rightPx = leftPx + sizePx
                        val bottomPx = sizePx + topPx
                        val paddingRectF = androidx.compose.ui.geometry.Rect(leftPx, topPx, rightPx, bottomPx)
                        // The cutout rect is in pixels; rectangles that only touch at an edge do
                        // not overlap.
                        paddingRectF.overlaps(cutoutRect.toComposeRect())
                }
        }

        // Return computed padding
        return WatermarkPadding(
                start = startPadding,
                top = if (containsCutout) topPadding else availableTopPadding,
        )
}

/**
 * Returns whether the screen width reaches [threshold].
 */
@Composable
fun rememberIsTablet(threshold: Dp = 630.dp): Boolean {
        val configuration = LocalConfiguration.current
        val screenWidth = configuration.screenWidthDp.dp

        val isTablet = remember(screenWidth, threshold) {
                // Inclusive: exactly the threshold counts. The width follows the current
                // configuration, so rotation can change the result.
                screenWidth >= threshold
        }

        return isTablet
}

/**
 * Integer pixel edges become floats unchanged; no density conversion is applied.
 */
internal fun Rect.toComposeRect(): androidx.compose.ui.geometry.Rect =
        androidx.compose.ui.geometry.Rect(
                left.toFloat(),
                top.toFloat(),
                right.toFloat(),
                bottom.toFloat()
        )
