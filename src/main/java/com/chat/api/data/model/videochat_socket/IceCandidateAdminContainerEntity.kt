/*
 * Wraps a nullable IceCandidateEntity under key Data, with adminId under key Id defaulting to
 * zero.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class IceCandidateAdminContainerEntity(
    @field:JsonName("Data") val candidate: IceCandidateEntity?,
    @field:JsonName("Id")   val adminId: Long = 0,
)
