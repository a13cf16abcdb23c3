package snackbar

import androidx.annotation.StringRes
import kotlin.time.Duration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

enum class SnackbarType { GENERAL }

enum class SnackbarStyle { ACCENT }

class SnackbarMessage(
    @StringRes val messageRes: Int,
    val duration: Duration,
    val type: SnackbarType,
    val action: (() -> Unit)?,
    val style: SnackbarStyle,
)

private val shown = MutableStateFlow<SnackbarMessage?>(null)

/** The snackbar on screen now, null while none is; notice.BottomNotice draws it. */
val currentSnackbar: StateFlow<SnackbarMessage?> = shown

/** Shows [messageRes] for [duration] in place of the snackbar shown now; callable from any thread. */
fun showSnackbar(
    @StringRes messageRes: Int,
    duration: Duration,
    type: SnackbarType,
    action: (() -> Unit)?,
    style: SnackbarStyle,
) {
    shown.value = SnackbarMessage(messageRes, duration, type, action, style)
}

/** Hides [message] if it is still the one shown. */
fun dismissSnackbar(message: SnackbarMessage) {
    shown.compareAndSet(message, null)
}
