package notice

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay
import snackbar.SnackbarStyle
import snackbar.currentSnackbar
import snackbar.dismissSnackbar
import theme.AppFontFamily

/** The snackbar (snackbar.showSnackbar) at the bottom of the screen, [offset] above [padding], for its duration. */
@Composable
fun BottomNotice(modifier: Modifier, offset: Dp, padding: PaddingValues) {
    val message by currentSnackbar.collectAsState()
    val shown = message ?: return
    LaunchedEffect(shown) {
        delay(shown.duration)
        dismissSnackbar(shown)
    }
    val background = when (shown.style) {
        SnackbarStyle.ACCENT -> Color(0xFF2D7FF9)
    }
    Box(modifier.padding(padding).offset(y = -offset)) {
        Text(
            text = stringResource(shown.messageRes),
            color = Color.White,
            fontSize = 16.sp,
            fontFamily = AppFontFamily,
            modifier = Modifier
                .fillMaxWidth()
                .background(background, RoundedCornerShape(8.dp))
                .padding(16.dp),
        )
    }
}
