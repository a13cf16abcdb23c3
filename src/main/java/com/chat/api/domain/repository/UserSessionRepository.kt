package com.chat.api.domain.repository

import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.SocialNetworkUser
import com.chat.api.domain.model.SocialSession
import com.chat.api.domain.model.UserRelationship
import kotlinx.coroutines.flow.Flow

interface UserSessionRepository {
    fun clear()
    fun fetchSocialSession(): SocialSession?
    fun fetchSocialNetworkUser(): SocialNetworkUser?
    fun fetchSocialLimits(): SocialLimits?
    fun fetchUserRelationship(): List<UserRelationship>
    fun storeSocialSession(session: SocialSession?)
    fun storeSocialNetworkUser(user: SocialNetworkUser?)
    fun storeSocialLimits(limits: SocialLimits?)
    fun storeUserRelationship(list: List<UserRelationship>?)
    fun subscribeSocialSession(): Flow<SocialSession?>
    fun subscribeSocialNetworkUser(): Flow<SocialNetworkUser?>
    fun subscribeSocialLimits(): Flow<SocialLimits?>
    fun subscribeUserRelationship(): Flow<List<UserRelationship>>
}
