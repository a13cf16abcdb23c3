package com.utils.extensions

import androidx.compose.runtime.Stable
import androidx.compose.ui.unit.Dp

// 水印padding
@Stable
data class WatermarkPadding(
	val start: Dp,
	val top: Dp
)
