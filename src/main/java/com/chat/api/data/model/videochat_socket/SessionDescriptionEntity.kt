/*
 * Holds a nullable SdpDescriptionEntity, and isHasStream defaults to true unless passed.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class SessionDescriptionEntity(
    @JsonName("hasStream")
    val isHasStream: Boolean = true,
    @JsonName("description")
    val sdpDescription: SdpDescriptionEntity?
)
