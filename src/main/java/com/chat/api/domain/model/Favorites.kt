/*
 * Pairs a list of favorite users with the list's metadata.
 */
package com.chat.api.domain.model

data class Favorites(val favorites: List<SocialNetworkUser>, val meta: UserListMeta)
