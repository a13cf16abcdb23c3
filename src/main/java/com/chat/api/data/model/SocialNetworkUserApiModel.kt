package com.chat.api.data.model

import com.chat.api.domain.model.SocialNetworkUser
import com.google.gson.annotations.SerializedName

data class SocialNetworkUserApiModel(
    @SerializedName("id")
    val id: Long = -1,
    @SerializedName("alias")
    val alias: String? = null,
    @SerializedName("first_name")
    val firstName: String? = null,
    @SerializedName("sex")
    val sex: String? = null,
    @SerializedName("country")
    val country: String? = null,
    @SerializedName("about")
    val about: String? = null,
    @SerializedName("premium")
    val isPremium: Boolean? = false,
    @SerializedName("relation_data")
    val relationData: RelationDataApiModel? = null
) {
    data class RelationDataApiModel(
        @SerializedName("subscriber")
        val isSubscriber: Boolean? = false,
        @SerializedName("subscription")
        val isSubscription: Boolean? = false,
        @SerializedName("favorite")
        val favorite: Boolean? = false,
        @SerializedName("blocked")
        val blocked: Boolean? = false
    )
}

fun SocialNetworkUserApiModel.toDomainModel() = SocialNetworkUser(
    id, alias, firstName, sex, country, about, isPremium == true, null,
    SocialNetworkUser.RelationData(
        relationData?.isSubscriber == true, relationData?.isSubscription == true,
        relationData?.favorite == true, relationData?.blocked == true
    )
)

fun SocialNetworkUser.toApiModel() = SocialNetworkUserApiModel(
    id, alias, firstName, sex, country, about, isPremium,
    SocialNetworkUserApiModel.RelationDataApiModel(
        relationData.isSubscriber, relationData.isSubscription, relationData.favorite, relationData.blocked
    )
)
