/*
 * Sends a purchase token and package name to the purchase endpoint with the session token. It then
 * converts the returned subscription container into its domain form for the caller.
 */
package com.chat.api.data.repository

import com.chat.api.data.model.PremiumSubscriptionContainerApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.PremiumSubscriptionContainer
import com.chat.api.domain.model.results.AppResult
import com.chat.api.domain.model.results.NetworkError
import com.chat.api.domain.model.results.map

private fun PremiumSubscriptionContainerApiModel.toPremiumSubscriptionContainer(): PremiumSubscriptionContainer =
    toDomainModel()

@JvmName("purchaseSubscription")
private suspend inline fun NetworkRepositoryImpl.purchaseSubscription(
    purchaseToken: String,
    packageName: String
): AppResult<PremiumSubscriptionContainer, NetworkError> {
    val token = sessionToken
    val api = appApi
    // Unlike the premium-settings calls, no user id is sent here. Only the tokens and the package
    // name identify the purchase.
    return api.purchaseSubscription(purchaseToken, packageName, token)
        .map(PremiumSubscriptionContainerApiModel::toPremiumSubscriptionContainer)
}
