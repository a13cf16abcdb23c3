package com.chat.api.domain.model

data class ProfileNotification(
    val id: Long,
    val userId: Long,
    val type: String?,
    val createdAt: String?,
    val read: Boolean,
    val payload: Payload?
) {
    data class Payload(val thumbUrl: String?)
}
