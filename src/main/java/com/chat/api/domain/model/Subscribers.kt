/*
 * Lists subscriber users; meta is mutable and may be set later.
 */
package com.chat.api.domain.model

data class Subscribers(
	val subscribers: List<SocialNetworkUser>,
	var meta: UserListMeta? = null
)
