/*
 * Builds the user search request from the shared search model. Unlike the photo search mapping, it
 * also sends the language and the selected city's osmId.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.SearchModel;

public final class UsersSearchRequestApiModelKt {

    /**
     * When no city is selected, osmId is sent as null. getCity() is called twice, so it must
     * return the same value both times.
     */
    public static final UsersSearchRequestApiModel toUserApiModel(SearchModel searchModel) {
        return new UsersSearchRequestApiModel(
                searchModel.getOffset(),
                searchModel.getLimit(),
                searchModel.getCity() != null
                        ? searchModel.getCity().getOsmId()
                        : null,
                searchModel.getMaxAge(),
                searchModel.getMinAge(),
                searchModel.getName(),
                searchModel.getSex(),
                searchModel.getCountry(),
                searchModel.getLanguage()
        );
    }
}
