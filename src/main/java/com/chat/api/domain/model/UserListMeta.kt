package com.chat.api.domain.model

/** Ids of the listed users that the current user subscribes to, follows, favors or blocks. */
data class UserListMeta(
    val subscribers: List<Long> = emptyList(),
    val subscriptions: List<Long> = emptyList(),
    val favorites: List<Long> = emptyList(),
    val blockedUsers: List<Long> = emptyList()
)
