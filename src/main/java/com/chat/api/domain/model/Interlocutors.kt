/*
 * Holds the list of SocialNetworkUser entries returned as interlocutors.
 */
package com.chat.api.domain.model

data class Interlocutors(
	val interlocutors: List<SocialNetworkUser>
)
