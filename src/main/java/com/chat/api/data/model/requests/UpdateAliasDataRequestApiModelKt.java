package com.chat.api.data.model.requests;

import com.chat.api.domain.model.UpdateAlias;

public final class UpdateAliasDataRequestApiModelKt {

    public static final UpdateAliasDataRequestApiModel.Body toDomainModel(UpdateAlias updateAlias) {
        return new UpdateAliasDataRequestApiModel.Body(
                updateAlias.getAlias()
        );
    }
}
