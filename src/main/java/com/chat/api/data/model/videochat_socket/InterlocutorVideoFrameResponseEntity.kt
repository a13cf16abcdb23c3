/*
 * Pairs an image string, key "Pic", with its pair id; neither field may be null.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

data class InterlocutorVideoFrameResponseEntity(
    @JsonName("PairId")
    val pairId: Long,
    @JsonName("Pic")
    val base64Image: String
)
