/*
 * Wraps an optional SDPDescription; isHasStream stays true unless a caller sets it.
 */
package com.chat.api.domain.model.videochat

data class SessionDescriptionData(
    val isHasStream: Boolean = true,
    val sdpDescription: SDPDescription?
)
