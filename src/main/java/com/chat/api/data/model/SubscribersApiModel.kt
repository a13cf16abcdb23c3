package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

/**
 * API model for user subscribers
 */
data class SubscribersApiModel(
    @JsonName("subscribers")
    val subscribers: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    var meta: UserListMetaApiModel? = null
)
