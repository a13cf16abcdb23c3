/*
 * Carries one ICE candidate; the m-line index falls back to 0 when omitted.
 */
package com.chat.api.domain.model.videochat

data class IceCandidateData(
    val sdpMid: String?,
    val sdpMLineIndex: Int = 0,
    val candidate: String?
)
