/*
 * Converts profile notifications and their optional payload between API and domain models. The
 * notification converters copy five fields directly and hand the payload to the payload overloads,
 * which carry only thumbUrl.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.ProfileNotification;

public final class ProfileNotificationApiModelKt {
    public static final ProfileNotificationApiModel toApiModel(ProfileNotification notification) {
        // A missing payload stays null, and the cast gives that null the payload type the
        // constructor expects.
        return new ProfileNotificationApiModel(notification.getId(), notification.getUserId(), notification.getType(), notification.getCreatedAt(), notification.getRead(), notification.getPayload() != null ? toApiModel(notification.getPayload()) : (ProfileNotificationApiModel.PayloadApiModel) null);
    }

    public static final ProfileNotification toDomainModel(ProfileNotificationApiModel model) {
        return new ProfileNotification(model.getId(), model.getUserId(), model.getType(), model.getCreatedAt(), model.getRead(), model.getPayload() != null ? toDomainModel(model.getPayload()) : (ProfileNotification.Payload) null);
    }

    /**
     * Overloads are chosen by argument type, so this one serves the payload call in toApiModel
     * above.
     */
    public static final ProfileNotificationApiModel.PayloadApiModel toApiModel(ProfileNotification.Payload payload) {
        return new ProfileNotificationApiModel.PayloadApiModel(payload.getThumbUrl());
    }

    public static final ProfileNotification.Payload toDomainModel(ProfileNotificationApiModel.PayloadApiModel model) {
        return new ProfileNotification.Payload(model.getThumbUrl());
    }
}
