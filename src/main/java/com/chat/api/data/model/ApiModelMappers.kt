/*
 * Kotlin callers reach the Java mapper facades (the *ApiModelKt classes) through these extensions.
 */
package com.chat.api.data.model

import com.chat.api.domain.model.PremiumSubscription
import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.UserRelationship

fun SocialSessionApiModel.toDomainModel() = SocialSessionApiModelKt.toDomainModel(this)
fun SocialSession.toApiModel() = SocialSessionApiModelKt.toApiModel(this)
fun PremiumSubscriptionApiModel.toDomainModel() = PremiumSubscriptionApiModelKt.toDomainModel(this)
fun PremiumSubscription.toApiModel() = PremiumSubscriptionApiModelKt.toApiModel(this)
fun SocialLimitsApiModel.toDomainModel() = SocialLimitsApiModelKt.toDomainModel(this)
fun SocialLimits.toApiModel() = SocialLimitsApiModelKt.toApiModel(this)
fun UserRelationshipApiModel.toDomainModel() = UserRelationshipApiModelKt.toDomainModel(this)
fun UserRelationship.toApiModel() = UserRelationshipApiModelKt.toApiModel(this)
fun OpenCityApiModel.toDomainModel() = OpenCityApiModelKt.toDomainModel(this)
fun PlainNameApiModel.toDomainModel() = PlainNameApiModelKt.toDomainModel(this)
fun ProfileNotificationApiModel.toDomainModel() = ProfileNotificationApiModelKt.toDomainModel(this)
fun ResolvedCityApiModel.toDomainModel() = ResolvedCityApiModelKt.toDomainModel(this)
fun SocialUserCountryApiModel.toDomainModel() = SocialUserCountryApiModelKt.toDomainModel(this)
fun EmailLoginLinkApiModel.toDomainModel() = EmailLoginLinkApiModelKt.toDomainModel(this)
fun PremiumSubscriptionContainerApiModel.toDomainModel() = PremiumSubscriptionApiModelKt.toDomainModel(this)
