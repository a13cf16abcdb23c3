package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

/**
 * API model for user subscriptions
 */
data class SubscriptionsApiModel(
    @JsonName("subscriptions")
    val subscriptions: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    var meta: UserListMetaApiModel? = null
)
