package com.chat.api.domain.model

/**
 * Today's usage counts with the daily limits of a default and of a premium account.
 */
data class SocialLimits(
    val uploadImagesUsedToday: Int = 0,
    val subscriptionsUsedToday: Int = 0,
    val dialogsUsedToday: Int = 0,
    val defaultSocialLimits: DataApiModel = DataApiModel(),
    val premiumSocialLimits: DataApiModel = DataApiModel()
) {
    data class DataApiModel(
        val complaints: Int = 0,
        val images: Int = 0,
        val subscriptions: Int = 0,
        val dialogs: Int = 0
    )
}
