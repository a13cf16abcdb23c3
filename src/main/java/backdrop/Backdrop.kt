package backdrop

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.Dp

/** The content behind a screen's controls; the source marks it once it is laid out. */
class BackdropState {
    val hasSource = mutableStateOf(false)
}

/** Marks this content as the backdrop of [state]. */
fun Modifier.backdropSource(state: BackdropState): Modifier = onGloballyPositioned { state.hasSource.value = true }

/**
 * Frosts this control over the backdrop of [state]: a light veil, stronger for a larger [blurRadius], stands
 * for the blur of what lies behind.
 */
fun Modifier.backdropEffect(state: BackdropState, blurRadius: Dp): Modifier =
    if (!state.hasSource.value) this
    else drawBehind { drawRect(Color.White.copy(alpha = (blurRadius.value / 50f).coerceIn(0f, 0.5f))) }
