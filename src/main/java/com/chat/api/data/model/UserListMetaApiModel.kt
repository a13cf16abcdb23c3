package com.chat.api.data.model

import com.google.gson.annotations.SerializedName
import com.chat.api.domain.model.Interlocutors
import com.chat.api.domain.model.UserList
import com.chat.api.domain.model.UserListMeta

data class UserListMetaApiModel(
    @SerializedName("subscribers") val subscribers: List<Long> = emptyList(),
    @SerializedName("subscriptions") val subscriptions: List<Long> = emptyList(),
    @SerializedName("favorites") val favorites: List<Long> = emptyList(),
    @SerializedName("blocked_users") val blocked_users: List<Long> = emptyList()
)

fun UserListMetaApiModel.toDomainModel() = UserListMeta(subscribers, subscriptions, favorites, blocked_users)

fun UserListApiModel.toDomainModel() = UserList(users.map { it.toDomainModel() })

fun InterlocutorsApiModel.toDomainModel() = Interlocutors(interlocutors.map { it.toDomainModel() })
