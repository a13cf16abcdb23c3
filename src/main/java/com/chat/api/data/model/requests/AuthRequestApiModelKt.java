package com.chat.api.data.model.requests;

import com.chat.api.domain.model.AuthRequest;

public final class AuthRequestApiModelKt {

    public static final AuthRequest toDomainModel(AuthRequestApiModel authRequest) {
        return new AuthRequest(
                authRequest.getAccessToken(),
                authRequest.getOriginId(),
                authRequest.getEmail(),
                authRequest.getIdToken()
        );
    }

    /**
     * Needs a caller-supplied originId, which goes in as the fifth constructor value after the
     * origin ID the domain request already carries, so both are sent.
     */
    public static final AuthRequestApiModel toApiModel(AuthRequest authRequest, String originId) {
        return new AuthRequestApiModel(
                authRequest.getAccessToken(),
                authRequest.getOriginId(),
                authRequest.getEmail(),
                authRequest.getIdToken(),
                originId
        );
    }
}
