/*
 * Wraps a nullable SessionDescriptionEntity with a pairId that defaults to zero unless passed.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class SessionDescriptionContainerEntity(
    @JsonName("Data") val sessionDescription: SessionDescriptionEntity?,
    @JsonName("PairId") val pairId: Long = 0
)
