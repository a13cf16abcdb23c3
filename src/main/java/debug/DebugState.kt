package debug

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the app runs in debug mode: debug logging and the debug hooks. */
object DebugState {
    val isDebugMode = MutableStateFlow(false)
}

/** Code that runs only in debug mode. */
object DebugHooks {
    fun install(hook: () -> Unit) {
        if (DebugState.isDebugMode.value) hook()
    }
}
