/*
 * Bundles the required streamSettings with optional outputStreamSettings, which stays null unless
 * passed.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class StreamSettingsEntity(
    @JsonName("streamSettings") val streamSettings: StreamParamsEntity,
    @JsonName("outputStreamSettings") val outputStreamSettings: StreamParamsEntity? = null
)
