/*
 * Maps the general error between API and domain models in both directions by copying its single
 * error value.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.GeneralError;

public final class GeneralErrorApiModelKt {
    public static final GeneralErrorApiModel toApiModel(GeneralError error) {
        return new GeneralErrorApiModel(error.getError());
    }

    public static final GeneralError toDomainModel(GeneralErrorApiModel model) {
        return new GeneralError(model.getError());
    }
}
