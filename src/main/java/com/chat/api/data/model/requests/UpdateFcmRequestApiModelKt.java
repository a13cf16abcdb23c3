/*
 * Converts token update requests between API and domain models, copying token, user ID, version
 * and origin ID in the same order both ways, so either converter undoes the other.
 */
package com.chat.api.data.model.requests;

import com.chat.api.domain.model.UpdateFcmRequest;

public final class UpdateFcmRequestApiModelKt {

    public static final UpdateFcmRequestApiModel toApiModel(UpdateFcmRequest updateFcmRequest) {
        return new UpdateFcmRequestApiModel(
                updateFcmRequest.getToken(),
                updateFcmRequest.getUserId(),
                updateFcmRequest.getVersion(),
                updateFcmRequest.getOriginId()
        );
    }

    public static final UpdateFcmRequest toDomainModel(UpdateFcmRequestApiModel fcmRequest) {
        return new UpdateFcmRequest(
                fcmRequest.getToken(),
                fcmRequest.getUserId(),
                fcmRequest.getVersion(),
                fcmRequest.getOriginId()
        );
    }
}
