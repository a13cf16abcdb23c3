/*
 * Suspending lobby operations: login takes an access token, a string list and social data, and
 * register takes a token hash and a provider list. Both deliver a LobbyHandshakeResult.
 */
package com.chat.api.domain.repository

import com.chat.api.domain.model.videochat.LobbyHandshakeResult
import com.chat.api.domain.model.videochat.SocialLoginData

interface VideoChatLobbyRepository {
    suspend fun login(accessToken: String, list: List<String>, socialData: SocialLoginData): LobbyHandshakeResult

    suspend fun register(tokenHash: String, socialProviders: List<String>): LobbyHandshakeResult
}
