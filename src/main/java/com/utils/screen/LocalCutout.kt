package com.utils.screen

import androidx.compose.runtime.compositionLocalOf

/** The display cutout that the screen's content avoids; none until a host provides it. */
val LocalCutout = compositionLocalOf { CutoutInfo() }
