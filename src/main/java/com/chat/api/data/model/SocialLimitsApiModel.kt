package com.chat.api.data.model

import com.google.gson.annotations.SerializedName

data class SocialLimitsApiModel(
    @SerializedName("upload_images_used_today")
    val uploadImagesUsedToday: Int = 0,
    @SerializedName("subscriptions_used_today")
    val subscriptionsUsedToday: Int = 0,
    @SerializedName("dialogs_used_today")
    val dialogsUsedToday: Int = 0,
    @SerializedName("default")
    val defaultSocialLimits: DataApiModel = DataApiModel(),
    @SerializedName("premium")
    val premiumSocialLimits: DataApiModel = DataApiModel()
) {
    data class DataApiModel(
        @SerializedName("complaints")
        val complaints: Int = 0,
        @SerializedName("images")
        val images: Int = 0,
        @SerializedName("subscriptions")
        val subscriptions: Int = 0,
        @SerializedName("dialogs")
        val dialogs: Int = 0
    )
}
