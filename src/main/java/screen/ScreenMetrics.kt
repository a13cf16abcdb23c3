package screen

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** The system bars' insets around the screen's content. */
class ScreenInsets(val top: Dp, val bottom: Dp)

class ScreenMetrics(val insets: ScreenInsets)

object LocalScreenMetrics {
    val current: ScreenMetrics
        @Composable get() {
            val padding = WindowInsets.systemBars.asPaddingValues()
            return ScreenMetrics(ScreenInsets(padding.calculateTopPadding(), padding.calculateBottomPadding()))
        }
}

/** The window's size. */
@Composable
fun currentScreenSize(): DpSize = LocalConfiguration.current.let { DpSize(it.screenWidthDp.dp, it.screenHeightDp.dp) }
