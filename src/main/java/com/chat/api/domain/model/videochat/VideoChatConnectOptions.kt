/*
 * Two connection flags that default to true, so a no-argument instance enables both.
 */
package com.chat.api.domain.model.videochat

data class VideoChatConnectOptions(
    val iceBatchEnabled: Boolean = true,
    val iceCompressionEnabled: Boolean = true
)
