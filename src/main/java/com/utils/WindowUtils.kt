/*
 * Sets navigation bar appearance and hides or shows system bars through the AndroidX WindowCompat
 * insets controller. A null activity or window turns setNavigationBarColor into a no-op. No colour
 * is set; only the light-appearance flag of the navigation bar changes.
 */
package com.utils

import android.view.Window
import androidx.activity.ComponentActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object WindowUtils {
    /**
     * Null activity passes a null window, so nothing happens.
     */
    fun setNavigationBarColor(activity: ComponentActivity?, lightStatusBar: Boolean) {
        setNavigationBarColor(activity?.window, lightStatusBar)
    }

    fun setNavigationBarColor(window: Window?, lightStatusBar: Boolean) {
        window?.let {
            val insetsController = WindowCompat.getInsetsController(it, it.decorView)
            // Despite the parameter name, only the navigation bar appearance is changed, not the
            // status bar.
            insetsController.isAppearanceLightNavigationBars = lightStatusBar
        }
    }

    /**
     * Hides both status and navigation bars; a swipe shows them temporarily.
     */
    fun hideAllSystemUI(activity: ComponentActivity){
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).let { controller ->
            controller.hide(WindowInsetsCompat.Type.systemBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    fun showSystemUI(activity: ComponentActivity){
        WindowCompat.getInsetsController(activity.window, activity.window.decorView).let { controller ->
            controller.show(WindowInsetsCompat.Type.navigationBars())
            controller.systemBarsBehavior =
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
