package com.chat.api.data.repository.google;

import android.content.Intent;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface GoogleAuthorizationProvider {
    /**
     * Requests authorization for [scopes] and suspends until a
     * [GoogleAuthorization] is available.
     */
    Object authorize(List<String> scopes, String webClientId, Continuation<? super GoogleAuthorization> continuation);

    /**
     * Reads the [GoogleAuthorization] from the result Intent of the consent flow.
     */
    GoogleAuthorization readResult(Intent data);
}
