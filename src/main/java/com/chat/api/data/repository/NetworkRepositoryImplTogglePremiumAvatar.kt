/*
 * Shows or hides the user's premium avatar in discover through the shared premium-settings
 * endpoint. It returns the updated subscription as a domain model.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.PremiumSubscriptionApiModel
import com.chat.api.data.model.requests.PremiumSettingRequestApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.PremiumSubscription
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private fun PremiumSubscriptionApiModel.toPremiumSubscription(): PremiumSubscription = toDomainModel()

@JvmName("togglePremiumAvatar")
private suspend inline fun NetworkRepositoryImpl.togglePremiumAvatar(
    show: Boolean
): AppResult<PremiumSubscription, NetworkError> {
    val token = sessionToken
    val api = appApi
    val userId = userId
    // Only showInDiscover is set, and it is taken straight from show. For example, show = false
    // sends false and leaves the other fields at their defaults.
    val togglePremiumAvatarRequest = PremiumSettingRequestApiModel(showInDiscover = show)
    val result = api.setPremiumSettings(userId, togglePremiumAvatarRequest, token)
    return result.map(PremiumSubscriptionApiModel::toPremiumSubscription)
}
