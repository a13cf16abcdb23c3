/*
 * Converts a social session between API and domain models. Toward the API every value is copied,
 * the premium subscription is converted without a check, and the email confirmation is converted
 * only when present. Toward the domain, missing values are replaced so the user id, videochat
 * strings, provider flag and subscription are never null.
 */
package com.chat.api.data.model;

import com.chat.api.domain.model.EmailConfirmation;
import com.chat.api.domain.model.PremiumSubscription;
import com.chat.api.domain.model.SocialSession;

import kotlin.jvm.internal.Intrinsics;

public final class SocialSessionApiModelKt {
    public static final SocialSessionApiModel toApiModel(SocialSession session) {
        String token = session.getToken();
        long userId = session.getUserId();
        boolean isBanned = session.isBanned();
        boolean isNew = session.isNew();
        boolean requireValidAuthProvider = session.getRequireValidAuthProvider();
        String videochatData = session.getVideochatData();
        String videochatHmac = session.getVideochatHmac();
        // The session's premium subscription is converted without a null check, so it must be
        // present.
        PremiumSubscriptionApiModel apiModel = PremiumSubscriptionApiModelKt.toApiModel(session.getPremiumSubscription());
        EmailConfirmation emailConfirmation = session.getEmailConfirmation();
        // userId and requireValidAuthProvider are boxed before being passed to the API model
        // constructor.
        return new SocialSessionApiModel(token, Long.valueOf(userId), isBanned, isNew, videochatData, Boolean.valueOf(requireValidAuthProvider), videochatHmac, apiModel, emailConfirmation != null ? EmailConfirmationApiModelKt.toApiModel(emailConfirmation) : null, session.getAuxId());
    }

    public static final SocialSession toDomainModel(SocialSessionApiModel model) {
        String token = model.getToken();
        Long userId = model.getUserId();
        // A missing userId becomes -1, unlike the 0 used for a missing cityId.
        long longValue = userId != null ? userId.longValue() : -1L;
        boolean isBanned = model.isBanned();
        boolean isNew = model.isNew();
        String videochatData = model.getVideochatData();
        if (videochatData == null) {
            videochatData = "";
        }
        String videochatHmac = model.getVideochatHmac();
        if (videochatHmac == null) {
            videochatHmac = "";
        }
        // Only an explicit true counts, so null and false both give false.
        boolean requireValidAuthProvider = Intrinsics.areEqual(model.getRequireValidAuthProvider(), Boolean.TRUE);
        PremiumSubscriptionApiModel premiumSubscription = model.getPremiumSubscription();
        PremiumSubscription domainModel = premiumSubscription != null ? PremiumSubscriptionApiModelKt.toDomainModel(premiumSubscription) : null;
        if (domainModel == null) {
            // A missing subscription is replaced by a PremiumSubscription built from fixed
            // arguments, so the domain session always has one.
            domainModel = new PremiumSubscription();
        }
        EmailConfirmationApiModel emailConfirmation = model.getEmailConfirmation();
        return new SocialSession(token, longValue, isBanned, isNew, videochatData, videochatHmac, domainModel, requireValidAuthProvider, emailConfirmation != null ? EmailConfirmationApiModelKt.toDomainModel(emailConfirmation) : null, model.getAuxId());
    }
}
