package loginswitch

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import com.ui.components.LoginSwitchXML

/** The colours of a LoginSwitchXML: the thumb, and the track when on and when off. */
sealed class LoginSwitchStyle(val thumb: Color, val checkedTrack: Color, val uncheckedTrack: Color)

object DefaultLoginSwitchStyle : LoginSwitchStyle(Color.White, Color(0xFF4CAF50), Color(0xFF757575))

object PrimaryLoginSwitchStyle : LoginSwitchStyle(Color.White, Color(0xFF2196F3), Color(0xFF757575))

object SecondaryLoginSwitchStyle : LoginSwitchStyle(Color.Black, Color(0xFFFFC107), Color(0xFFBDBDBD))

/** The switch of [view]: it shows view.checked, and a toggle sets it and tells view.onCheckedChanged. */
@Composable
fun LoginSwitchContent(view: LoginSwitchXML) {
    val checked by view.checked.collectAsState()
    val style = view.style
    Switch(
        checked = checked,
        onCheckedChange = {
            view.checked.value = it
            view.onCheckedChanged?.onCheckedChanged(it)
        },
        colors = SwitchDefaults.colors(
            checkedThumbColor = style.thumb,
            uncheckedThumbColor = style.thumb,
            checkedTrackColor = style.checkedTrack,
            uncheckedTrackColor = style.uncheckedTrack
        )
    )
}
