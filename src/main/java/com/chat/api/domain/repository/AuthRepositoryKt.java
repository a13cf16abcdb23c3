/*
 * Builds an AppResult.Error that wraps a SocialLoginError.Failed with code 0 and a message naming
 * the missing operation.
 */
package com.chat.api.domain.repository;

import com.chat.api.domain.model.results.AppResult;
import com.chat.api.domain.model.results.NetworkError;


public final class AuthRepositoryKt {
    static final AppResult linkNotImplemented(String name) {
        // A name "X" gives the message "X is not implemented by this AuthRepository".
        return new AppResult.Error<>(new NetworkError.SocialLoginError.Failed(0,
                name + " is not implemented by this AuthRepository", null, null));
    }
}
