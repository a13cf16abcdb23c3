/*
 * Suspending lobby operations: login takes an access token, a string list and social data, and
 * register takes a token hash and a provider list. Both deliver a LobbyHandshakeResult through the
 * continuation.
 */
package com.chat.api.domain.repository;

import com.chat.api.domain.model.videochat.LobbyHandshakeResult;

import java.util.List;

import unnamed.SocialLoginData;
import unnamed.SuspendContinuation;

public interface VideoChatLobbyRepository {
    Object login(String accessToken, List<String> list, SocialLoginData socialData, SuspendContinuation<? super LobbyHandshakeResult> continuation);

    Object register(String tokenHash, List<String> socialProviders, SuspendContinuation<? super LobbyHandshakeResult> continuation);
}
