/*
 * Defines the video chat socket contract: connect to a URL, send commands, then disconnect, while
 * connection state and events are exposed as properties.
 */
package com.chat.api.domain.repository

import com.chat.api.domain.model.videochat.VideoChatCommand
import com.chat.api.domain.model.videochat.VideoChatConnectOptions
import com.chat.api.domain.model.videochat.SocketConnectionState
import com.chat.api.domain.model.videochat.VideoChatEvent
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface VideoChatSocketRepository {
    val connectionState: StateFlow<SocketConnectionState>
    val events: SharedFlow<VideoChatEvent>

    fun connect(url: String, options: VideoChatConnectOptions = VideoChatConnectOptions())
    fun disconnect()
    fun send(command: VideoChatCommand)
    suspend fun prepareDictionaries(fetch: Int)
}
