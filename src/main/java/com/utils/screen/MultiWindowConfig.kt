/*
 * Carries whether the screen is in multi-window mode, false by default.
 */
package com.utils.screen

data class MultiWindowConfig(
	val isInMultiWindowMode: Boolean = false,
)
