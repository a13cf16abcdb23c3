package dimens

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp

/** The screen's safe area (system bars, cutout, keyboard) that edge-to-edge content keeps clear of. */
class ScreenInsets(val safeArea: SafeArea)

class SafeArea(val top: Dp, val start: Dp)

object LocalScreenInsets {
    val current: ScreenInsets
        @Composable get() {
            val padding = WindowInsets.safeDrawing.asPaddingValues()
            return ScreenInsets(SafeArea(padding.calculateTopPadding(), padding.calculateStartPadding(LocalLayoutDirection.current)))
        }
}
