/*
 * Copies the single name value between the plain-name API model and domain model, in either
 * direction.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.PlainName;

public final class PlainNameApiModelKt {
    public static final PlainNameApiModel toApiModel(PlainName name) {
        return new PlainNameApiModel(name.getName());
    }

    public static final PlainName toDomainModel(PlainNameApiModel model) {
        return new PlainName(model.getName());
    }
}
