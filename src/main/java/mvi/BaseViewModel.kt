package mvi

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import w1.Action
import w1.Event
import w1.State

/** A screen's view model: one state that [setState] reduces, actions in, one-time events out. */
abstract class BaseViewModel<S : State, A : Action, E : Event>(initialState: S) : ViewModel() {
    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<S> = mutableState

    private val events = Channel<E>(Channel.BUFFERED)
    val oneTimeEvent: Flow<E> = events.receiveAsFlow()

    open fun handleAction(action: A) {}

    protected fun setState(reduce: S.() -> S) = mutableState.update(reduce)

    protected fun sendEvent(event: () -> E) {
        events.trySend(event())
    }
}
