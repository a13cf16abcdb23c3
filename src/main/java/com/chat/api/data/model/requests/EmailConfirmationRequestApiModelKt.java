/*
 * Converts email confirmation requests between API and domain models in both directions, copying
 * the email address and language code unchanged and in the same order, so each converter undoes
 * the other for these values.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.EmailConfirmationRequest;

public final class EmailConfirmationRequestApiModelKt {

    public static final EmailConfirmationRequest toDomainModel(EmailConfirmationRequestApiModel emailConfirmationRequest) {
        return new EmailConfirmationRequest(
                emailConfirmationRequest.getEmail(),
                emailConfirmationRequest.getLangCode()
        );
    }

    public static final EmailConfirmationRequestApiModel toApiModel(EmailConfirmationRequest emailConfirmationRequest) {
        return new EmailConfirmationRequestApiModel(
                emailConfirmationRequest.getEmail(),
                emailConfirmationRequest.getLangCode()
        );
    }
}
