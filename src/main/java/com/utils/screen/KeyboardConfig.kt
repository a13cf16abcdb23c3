/*
 * Keyboard state in Dp; isVisible is true only for a positive height.
 */
package com.utils.screen

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class KeyboardConfig(
	val height: Dp = 0.dp,
	val isVisibleExperimental: Boolean = false,
) {
	val isVisible get() = height > 0.dp
}
