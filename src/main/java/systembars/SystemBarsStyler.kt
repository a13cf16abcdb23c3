package systembars

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import theme.SystemBarsStyleProvider

/** Draws the activity edge to edge under the bars that [SystemBarsStyleProvider] styles. */
object SystemBarsStyler {
    fun applyStyle(activity: ComponentActivity, provider: SystemBarsStyleProvider) {
        activity.enableEdgeToEdge(provider.statusBarStyle, provider.navigationBarStyle)
    }

    fun applyTo(activity: ComponentActivity, provider: SystemBarsStyleProvider) = applyStyle(activity, provider)
}

typealias SystemBarsStyle = SystemBarsStyler
