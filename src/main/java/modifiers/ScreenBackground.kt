package modifiers

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import theme.ScreenBackgroundColor

fun Modifier.screenBackground(): Modifier = background(ScreenBackgroundColor)
