package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

// Update dialog data
data class UpdateDialogEntity(
    @JsonName("Data") val dialogData: String?
)
