/*
 * Converts resolved cities between API and domain models, filling in defaults for missing values
 * on the way to the domain.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.ResolvedCity;

public final class ResolvedCityApiModelKt {
    public static final ResolvedCityApiModel toApiModel(ResolvedCity city) {
        return new ResolvedCityApiModel(city.getCityId(), city.getName(), city.getOsmId(), city.getCountryCode());
    }

    public static final ResolvedCity toDomainModel(ResolvedCityApiModel model) {
        // The domain side takes no nulls, so a missing cityId becomes 0 and a missing name, osmId
        // or countryCode becomes an empty string, while toApiModel copies values as they are.
        Long cityId = model.getCityId();
        long longValue = cityId != null ? cityId.longValue() : 0L;
        String name = model.getName();
        if (name == null) {
            name = "";
        }
        String osmId = model.getOsmId();
        if (osmId == null) {
            osmId = "";
        }
        String countryCode = model.getCountryCode();
        return new ResolvedCity(longValue, name, osmId, countryCode != null ? countryCode : "");
    }
}
