/*
 * Pairs an id with a nullable ICE transport policy code and TURN address.
 */
package com.chat.api.domain.model.videochat

data class AdminConfig(
    val id: Long,
    val iceTransportPolicy: Int?,
    val turnAddress: String?
)
