package toggle

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** The track's colours, on and off, and the thumb's. */
class ToggleSwitchColors(val checkedTrack: Color, val uncheckedTrack: Color, val thumb: Color) {
    companion object {
        val Default = ToggleSwitchColors(Color(0xFF34C759), Color(0xFF5A5A66), Color.White)
    }
}

/** A switch of [size]: the thumb sits at the end while [checked]; a tap hands the other state to [onCheckedChange]. */
@Composable
fun ToggleSwitch(checked: Boolean, colors: ToggleSwitchColors, onCheckedChange: (Boolean) -> Unit, size: DpSize) {
    val inset = 3.dp
    val thumb = size.height - inset * 2
    val thumbOffset by animateDpAsState(if (checked) size.width - thumb - inset * 2 else 0.dp)
    Box(
        Modifier
            .size(size)
            .toggleable(value = checked, role = Role.Switch, onValueChange = onCheckedChange)
            .background(if (checked) colors.checkedTrack else colors.uncheckedTrack, CircleShape)
            .padding(inset)
    ) {
        Box(Modifier.offset(x = thumbOffset).size(thumb).background(colors.thumb, CircleShape))
    }
}
