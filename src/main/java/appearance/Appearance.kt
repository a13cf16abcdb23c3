package appearance

import android.os.Build
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Whether screens blur what lies behind their controls (backdrop.BackdropState): Android 12 and later. */
val BackdropEnabled: State<Boolean> = mutableStateOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)

/** How far the bottom notice sits above its padding. */
val NoticeOffset: Dp = 0.dp
