/*
 * Wraps the no-face result under the "Data" key; that payload may be null.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class NoFaceDataContainerEntity(
    @JsonName("Data")
    val data: NoFaceDataEntity?
)
