/*
 * Friends user list whose meta is optional, mutable (var), and defaults to null.
 */
package com.chat.api.data.model

import unnamed.JsonName

data class FriendsApiModel(
    @JsonName("friends")
    val friends: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    var meta: UserListMetaApiModel? = null
)
