/*
 * Pairs nullable sdp and type strings; neither has a default, so both must be passed.
 */
package com.chat.api.domain.model.videochat

data class SDPDescription(
    val sdp: String?,
    val type: String?
)
