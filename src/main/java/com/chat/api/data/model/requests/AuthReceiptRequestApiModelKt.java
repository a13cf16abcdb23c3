/*
 * Converts auth receipt requests in both directions between the API model and the domain model by
 * copying the purchase token and origin ID.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.AuthReceiptRequest;

public final class AuthReceiptRequestApiModelKt {

    /**
     * No defaults are filled in: each value is passed on exactly as its getter returns it, and
     * toApiModel below does the same in reverse.
     */
    public static final AuthReceiptRequest toDomainModel(AuthReceiptRequestApiModel authReceiptRequest) {
        return new AuthReceiptRequest(
                authReceiptRequest.getPurchaseToken(),
                authReceiptRequest.getOriginId()
        );
    }

    public static final AuthReceiptRequestApiModel toApiModel(AuthReceiptRequest authReceiptRequest) {
        return new AuthReceiptRequestApiModel(
                authReceiptRequest.getPurchaseToken(),
                authReceiptRequest.getOriginId()
        );
    }
}
