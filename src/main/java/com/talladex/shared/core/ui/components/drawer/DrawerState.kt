package com.talladex.shared.core.ui.components.drawer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import modifiers.screenBackground

val DefaultDrawerWidth: Dp = 360.dp

/** The side drawer: the screen it shows, none while it is closed, and a screen opened from it. */
class DrawerState internal constructor(initial: DrawerScreen?, initialSubScreen: DrawerScreen? = null) {
    val screen: MutableState<DrawerScreen?> = mutableStateOf(initial)
    val subScreen: MutableState<DrawerScreen?> = mutableStateOf(initialSubScreen)

    val isOpen: Boolean get() = screen.value != null

    suspend fun open(screen: DrawerScreen) {
        this.screen.value = screen
    }

    suspend fun close() {
        subScreen.value = null
        screen.value = null
    }
}

/** A drawer state that keeps its screen across configuration changes, through DrawerSavedState. */
@Composable
fun rememberDrawerState(): DrawerState = rememberSaveable(
    saver = Saver<DrawerState, DrawerSavedState>(
        save = { state -> state.screen.value?.let { DrawerSavedState(it, state.subScreen.value) } },
        restore = { DrawerState(it.screen, it.subScreen) },
    )
) { DrawerState(null) }

/** Slides [content] in from the end edge, [width] wide, while [drawerState] is open. */
@Composable
fun DrawerContainer(drawerState: DrawerState, width: Dp, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.CenterEnd) {
        AnimatedVisibility(
            visible = drawerState.isOpen,
            enter = slideInHorizontally { it },
            exit = slideOutHorizontally { it },
        ) {
            Box(Modifier.fillMaxHeight().width(width).screenBackground()) { content() }
        }
    }
}
