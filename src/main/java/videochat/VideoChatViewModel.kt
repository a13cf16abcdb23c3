package videochat

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import navigation.VideoChatEvent

/** Carries the main screen's events to the parts of the screen that act on them. */
@HiltViewModel
class VideoChatViewModel @Inject constructor() : ViewModel() {
    private val _events = MutableSharedFlow<VideoChatEvent>(extraBufferCapacity = 16)
    val events: SharedFlow<VideoChatEvent> = _events

    fun sendEvent(event: VideoChatEvent) {
        _events.tryEmit(event)
    }
}
