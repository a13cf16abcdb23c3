/*
 * Converts a user's country entry between API and domain models both ways, copying id, alias,
 * showInSearch and position unchanged with no defaults for missing values.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.SocialUserCountry;

public final class SocialUserCountryApiModelKt {
    public static final SocialUserCountryApiModel toApiModel(SocialUserCountry country) {
        return new SocialUserCountryApiModel(country.getId(), country.getAlias(), country.getShowInSearch(), country.getPosition());
    }

    public static final SocialUserCountry toDomainModel(SocialUserCountryApiModel model) {
        return new SocialUserCountry(model.getId(), model.getAlias(), model.getShowInSearch(), model.getPosition());
    }
}
