/*
 * Converts social limits between API and domain models, copying the three daily usage counts and
 * converting the default and premium limit sets through the nested-data overloads.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.SocialLimits;

public final class SocialLimitsApiModelKt {
    public static final SocialLimitsApiModel toApiModel(SocialLimits limits) {
        // Both limit sets are converted without a null check, so each must be present.
        return new SocialLimitsApiModel(limits.getUploadImagesUsedToday(), limits.getSubscriptionsUsedToday(), limits.getDialogsUsedToday(), toApiModel(limits.getDefaultSocialLimits()), toApiModel(limits.getPremiumSocialLimits()));
    }

    public static final SocialLimits toDomainModel(SocialLimitsApiModel model) {
        return new SocialLimits(model.getUploadImagesUsedToday(), model.getSubscriptionsUsedToday(), model.getDialogsUsedToday(), toDomainModel(model.getDefaultSocialLimits()), toDomainModel(model.getPremiumSocialLimits()));
    }

    public static final SocialLimitsApiModel.DataApiModel toApiModel(SocialLimits.DataApiModel data) {
        return new SocialLimitsApiModel.DataApiModel(data.getComplaints(), data.getImages(), data.getSubscriptions(), data.getDialogs());
    }

    /**
     * Both nested types are named DataApiModel, and the four counts are copied in the same order
     * either way.
     */
    public static final SocialLimits.DataApiModel toDomainModel(SocialLimitsApiModel.DataApiModel model) {
        return new SocialLimits.DataApiModel(model.getComplaints(), model.getImages(), model.getSubscriptions(), model.getDialogs());
    }
}
