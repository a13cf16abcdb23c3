package com.chat.api.data.repository.google;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface GoogleIdTokenProvider {
    /**
     * Requests a Google ID token using [context] and suspends until it is resolved.
     */
    Object requestIdToken(String serverClientId, String nonce, Context context, Continuation<? super GoogleIdToken> continuation);
}
