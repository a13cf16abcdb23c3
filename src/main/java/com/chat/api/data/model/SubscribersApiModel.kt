package com.chat.api.data.model

import unnamed.JsonName

/**
 * API model for user subscribers
 */
data class SubscribersApiModel(
    @JsonName("subscribers")
    val subscribers: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    var meta: UserListMetaApiModel? = null
)
