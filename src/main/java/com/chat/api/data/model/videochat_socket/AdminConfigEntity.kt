/*
 * Holds video-chat settings: a required id, plus a nullable ICE transport policy and TURN address.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class AdminConfigEntity(
    @field:JsonName("Id")
    val id: Long,

    @field:JsonName("IceTransportPolicy")
    val iceTransportPolicy: Int?,

    @field:JsonName("TurnAddr")
    val turnAddress: String?,

    )
