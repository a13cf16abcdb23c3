/*
 * Converts an open city between API and domain models in both directions, copying osmId and name
 * unchanged.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.OpenCity;

public final class OpenCityApiModelKt {
    public static final OpenCityApiModel toApiModel(OpenCity city) {
        return new OpenCityApiModel(city.getOsmId(), city.getName());
    }

    public static final OpenCity toDomainModel(OpenCityApiModel model) {
        return new OpenCity(model.getOsmId(), model.getName());
    }
}
