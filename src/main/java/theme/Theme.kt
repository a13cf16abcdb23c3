package theme

import android.graphics.Color.TRANSPARENT
import androidx.activity.SystemBarStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import javax.inject.Inject

val AppFontFamily: FontFamily = FontFamily.Default

val TextColor = Color.White

val ScreenBackgroundColor = Color(0xFF15151A)

/** The system bars' look on the app's dark screens: light icons over a transparent scrim. */
class SystemBarsStyleProvider @Inject constructor() {
    val statusBarStyle: SystemBarStyle get() = SystemBarStyle.dark(TRANSPARENT)
    val navigationBarStyle: SystemBarStyle get() = SystemBarStyle.dark(TRANSPARENT)
}

/** The app's Material theme: dark, in the app's font. */
@Composable
fun AppTheme(content: @Composable () -> Unit) =
    MaterialTheme(colorScheme = darkColorScheme(), typography = Typography(), content = content)

/** The root of a Compose screen hosted in a view: the app's theme around [content]. */
@Composable
fun NavHostWithVectorsOverlay(content: @Composable () -> Unit) = AppTheme(content)
