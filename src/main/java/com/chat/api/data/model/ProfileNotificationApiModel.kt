package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class ProfileNotificationApiModel(
    @SerializedName("id") val id: Long,
    @SerializedName("user_id") val userId: Long,
    @SerializedName("type") val type: String?,
    @SerializedName("created_at") val createdAt: String?,
    @SerializedName("read") val read: Boolean,
    @SerializedName("payload") val payload: PayloadApiModel?
) {
    data class PayloadApiModel(@SerializedName("thumb_url") val thumbUrl: String?)
}
