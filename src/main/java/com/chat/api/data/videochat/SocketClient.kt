package com.chat.api.data.videochat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** A videochat socket: decoded frames in, JSON commands out, and the connection state. */
interface SocketClient {
    val frames: Flow<RawFrame>

    val state: StateFlow<ClientState>

    fun connect(url: String)

    fun send(json: String): SendResult

    fun disconnect()
}
