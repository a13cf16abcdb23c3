/*
 * Defines the video chat socket contract: connect to a URL, send commands, then disconnect, while
 * connection state and events are exposed as properties.
 */
package com.chat.api.domain.repository

import com.chat.api.domain.model.videochat.VideoChatCommand
import com.chat.api.domain.model.videochat.VideoChatConnectOptions
import unnamed.q96
import unnamed.sj6
import unnamed.z77

interface VideoChatSocketRepository {
    val connectionState: sj6
    val events: q96

    fun connect(url: String, options: VideoChatConnectOptions = VideoChatConnectOptions())
    fun disconnect()
    fun send(command: VideoChatCommand)
    suspend fun prepareDictionaries(fetch: Int): z77
}
