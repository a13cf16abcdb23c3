/*
 * Models a connection's state as connected, connecting, or disconnected with an optional cause,
 * close code and reason.
 */
package com.chat.api.data.videochat

sealed interface ClientState {
    data object Connected : ClientState
    data object Connecting : ClientState
    data class Disconnected(
        val cause: Throwable?,
        val closeCode: Int? = null,
        val reason: String? = null
    ) : ClientState
}
