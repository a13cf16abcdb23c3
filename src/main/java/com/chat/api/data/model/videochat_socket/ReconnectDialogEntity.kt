/*
 * Names the pair to reconnect; an absent PairId becomes 0.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class ReconnectDialogEntity(
    @JsonName("PairId")
    val pairId: Long = 0L
)
