/*
 * Pairs friends with optional, reassignable list metadata that defaults to null.
 */
package com.chat.api.domain.model

data class Friends(val friends: List<SocialNetworkUser>, var meta: UserListMeta? = null)
