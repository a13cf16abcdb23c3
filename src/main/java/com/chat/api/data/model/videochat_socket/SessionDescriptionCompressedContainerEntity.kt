/*
 * Carries the nullable compressed string with a pairId that defaults to zero unless passed.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class SessionDescriptionCompressedContainerEntity(
    @JsonName("D") val compressed: String?,
    @JsonName("PairId") val pairId: Long = 0
)
