package com.chat.api.data.model.videochat_socket

import unnamed.JsonName

// Update dialog data
data class UpdateDialogEntity(
    @JsonName("Data") val dialogData: String?
)
