/*
 * Holds a required Long t alongside an optional Int e.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class EngineStatsEntity(
    @field:JsonName("e") val e: Int? = null,
    @field:JsonName("t") val t: Long,
)
