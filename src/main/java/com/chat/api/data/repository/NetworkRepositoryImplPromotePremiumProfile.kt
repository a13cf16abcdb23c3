/*
 * Asks the server to promote the current user's premium profile. It sends a premium-settings
 * request for the session's user id, authorised by the session token, and converts the returned
 * subscription model into the domain PremiumSubscription.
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

@JvmName("promotePremiumProfile")
private suspend inline fun NetworkRepositoryImpl.promotePremiumProfile(): AppResult<PremiumSubscription, NetworkError> {
    val token = sessionToken
    val api = appApi
    val userId = userId
    // Only promote is passed, so the other fields of the request model keep their defaults. This
    // call shares the setPremiumSettings endpoint with togglePremiumAvatar.
    val promotePremiumProfileRequest = PremiumSettingRequestApiModel(promote = true)
    val result = api.setPremiumSettings(userId, promotePremiumProfileRequest, token)
    return result.map(PremiumSubscriptionApiModel::toPremiumSubscription)
}
