/*
 * Friends user list whose meta is optional, mutable (var), and defaults to null.
 */
package com.chat.api.data.model

import com.google.gson.annotations.SerializedName as JsonName

data class FriendsApiModel(
    @JsonName("friends")
    val friends: List<SocialNetworkUserApiModel>,
    @JsonName("meta")
    var meta: UserListMetaApiModel? = null
)
