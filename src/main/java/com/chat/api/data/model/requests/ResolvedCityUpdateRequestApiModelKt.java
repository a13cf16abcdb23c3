/*
 * Converts city-resolution update requests between API and domain models, carrying a list of city
 * IDs and a language.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.ResolvedCityUpdateRequest;

public final class ResolvedCityUpdateRequestApiModelKt {

    public static final ResolvedCityUpdateRequest toDomainModel(ResolvedCityUpdateRequestApiModel resolvedCityUpdateRequest) {
        return new ResolvedCityUpdateRequest(
                resolvedCityUpdateRequest.getIds(),
                resolvedCityUpdateRequest.getLanguage()
        );
    }

    /**
     * The domain model names the IDs getCityIds while the API model uses getIds. Both fill the
     * same first constructor slot, so renaming either side must keep the pair aligned.
     */
    public static final ResolvedCityUpdateRequestApiModel toApiModel(ResolvedCityUpdateRequest resolvedCityUpdateRequest) {
        return new ResolvedCityUpdateRequestApiModel(
                resolvedCityUpdateRequest.getCityIds(),
                resolvedCityUpdateRequest.getLanguage()
        );
    }
}
