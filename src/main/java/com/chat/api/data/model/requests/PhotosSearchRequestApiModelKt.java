/*
 * Builds the photo search request from the shared search model by copying paging, age range, name,
 * sex and country. City and language, which the user search mapping sends, are left out.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.SearchModel;

public final class PhotosSearchRequestApiModelKt {

    public static final PhotosSearchRequestApiModel toPhotoApiModel(SearchModel searchModel) {
        return new PhotosSearchRequestApiModel(
                searchModel.getOffset(),
                searchModel.getLimit(),
                searchModel.getMaxAge(),
                searchModel.getMinAge(),
                searchModel.getName(),
                searchModel.getSex(),
                searchModel.getCountry()
        );
    }
}
