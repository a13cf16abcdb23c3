/*
 * Converts premium subscriptions and their containers between API and domain models. The
 * field-level converters copy six values in the same order both ways, and the container converters
 * wrap them and pass a missing subscription through as null.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.PremiumSubscription;
import com.chat.api.domain.model.PremiumSubscriptionContainer;

public final class PremiumSubscriptionApiModelKt {
    public static final PremiumSubscriptionApiModel toApiModel(PremiumSubscription subscription) {
        // Argument order must match the API model constructor, and the six fields are copied with
        // no defaults.
        return new PremiumSubscriptionApiModel(subscription.getExpiresAt(), subscription.getUserId(), subscription.isActive(), subscription.getDisplayBadge(), subscription.getPromotedUntil(), subscription.getRecurring());
    }

    public static final PremiumSubscription toDomainModel(PremiumSubscriptionApiModel model) {
        return new PremiumSubscription(model.getExpiresAt(), model.getUserId(), model.isActive(), model.getDisplayBadge(), model.getPromotedUntil(), model.getRecurring());
    }

    public static final PremiumSubscriptionContainerApiModel toApiModel(PremiumSubscriptionContainer container) {
        // A null subscription stays null instead of being converted, so an empty container
        // round-trips unchanged.
        return new PremiumSubscriptionContainerApiModel(container.getPremiumSubscription() != null ? toApiModel(container.getPremiumSubscription()) : null);
    }

    public static final PremiumSubscriptionContainer toDomainModel(PremiumSubscriptionContainerApiModel model) {
        return new PremiumSubscriptionContainer(model.getPremiumSubscription() != null ? toDomainModel(model.getPremiumSubscription()) : null);
    }
}
