package com.talladex.shared.core.ui.components.drawer

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.min
import base.SettingsContent
import com.talladex.shared.R
import webinfo.WebInfoScreen

/**
 * The main screen's drawer over its [DrawerState]: [open] shows a [DrawerScreen] in a [DrawerContainer]
 * at the end edge; a screen opened from the one shown (Language from Settings) stands as its sub-screen,
 * and back leaves the sub-screen first, then closes the drawer.
 */
class DrawerController {
    val drawerState = DrawerState(null)

    val isOpen: Boolean get() = drawerState.isOpen

    /** The screen on top: the sub-screen if one is open, else the drawer's screen. */
    val currentScreen: DrawerScreen? get() = drawerState.subScreen.value ?: drawerState.screen.value

    fun open(screen: DrawerScreen) {
        drawerState.subScreen.value = null
        drawerState.screen.value = screen
    }

    fun openSubScreen(screen: DrawerScreen) {
        drawerState.subScreen.value = screen
    }

    fun close() {
        drawerState.subScreen.value = null
        drawerState.screen.value = null
    }

    /** One step back; false when the drawer was closed already. */
    fun onBackPressed(): Boolean {
        when {
            drawerState.subScreen.value != null -> drawerState.subScreen.value = null
            drawerState.screen.value != null -> drawerState.screen.value = null
            else -> return false
        }
        return true
    }

    /** The drawer as a view, for a layout that hosts no composition itself (the cube). */
    fun createView(context: Context): ComposeView = ComposeView(context).apply { setContent { this@DrawerController.Content() } }

    @Composable
    fun Content() {
        val width = min(DefaultDrawerWidth, LocalConfiguration.current.screenWidthDp.dp)
        DrawerContainer(drawerState = drawerState, width = width) {
            when (val screen = currentScreen) {
                is DrawerScreen.WebInfo -> WebInfoScreen(screen.model) { onBackPressed() }
                DrawerScreen.Settings -> SettingsContent(showBackButton = true, onBack = { onBackPressed() }, onOpen = ::openSubScreen)
                DrawerScreen.Language -> LanguageContent { onBackPressed() }
                is DrawerScreen.Country -> DrawerPage(stringResource(R.string.common_country), { onBackPressed() }) {
                    CountryList { onBackPressed() }
                }
                DrawerScreen.BlockedUsers -> BlockedUsersContent { onBackPressed() }
                null -> {}
            }
        }
        BackHandler(enabled = isOpen) { onBackPressed() }
    }
}
