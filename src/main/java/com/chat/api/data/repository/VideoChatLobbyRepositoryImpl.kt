package com.chat.api.data.repository

import com.chat.api.data.videochat.LobbyHandshakeSocket
import com.chat.api.domain.model.videochat.LobbyHandshakeResult
import com.chat.api.domain.model.videochat.SocialLoginData
import com.chat.api.domain.repository.VideoChatLobbyRepository
import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Lobby login and registration, one handshake each over LobbyHandshakeSocket. As the older lobby
 * workers did, a login request is "L" followed by its JSON and a registration request starts with
 * "R"; the answer is the server's text.
 */
class VideoChatLobbyRepositoryImpl(
    private val lobbySocket: LobbyHandshakeSocket,
    private val loginUrl: () -> String,
    private val registerUrl: () -> String
) : VideoChatLobbyRepository {
    private val gson = Gson()

    override suspend fun login(accessToken: String, list: List<String>, socialData: SocialLoginData): LobbyHandshakeResult {
        val body = JsonObject().apply {
            addProperty("AccessToken", accessToken)
            add("SocialProviders", gson.toJsonTree(list))
            // the social session's video chat data at the top level, as the interactor's lobby login sends it
            gson.toJsonTree(socialData).asJsonObject.entrySet().forEach { (key, value) -> add(key, value) }
        }
        return handshake(loginUrl(), "L$body")
    }

    override suspend fun register(tokenHash: String, socialProviders: List<String>): LobbyHandshakeResult {
        val body = JsonObject().apply {
            addProperty("TokenHash", tokenHash)
            add("SocialProviders", gson.toJsonTree(socialProviders))
        }
        return handshake(registerUrl(), "R$body")
    }

    private suspend fun handshake(url: String, request: String): LobbyHandshakeResult = lobbySocket.handshake(url, request)
}
