/*
 * Wraps a nullable SessionDescriptionEntity with an adminId that defaults to zero unless passed.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class SessionDescriptionAdminContainerEntity(
    @JsonName("Data") val sessionDescription: SessionDescriptionEntity?,
    @JsonName("Id") val adminId: Long = 0
)
