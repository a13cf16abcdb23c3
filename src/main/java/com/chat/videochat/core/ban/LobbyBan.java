/*
 * Immutable value describing one lobby ban, with each field tagged by a JsonName key. Three
 * constructors chain downward: the no-argument one calls the mask constructor with every bit set,
 * and the mask constructor chooses per field between the given argument and a default before
 * calling the full constructor, so all default values live in one place. isUnbanDisabled reduces
 * the optional nested LobbyBanCustomData to a boolean. equals, hashCode and toString all cover the
 * same twelve fields, so adding a field means updating all three together.
 */
package com.chat.videochat.core.ban;

import unnamed.DefaultArgsMarker;
import unnamed.JsonName;
import unnamed.NullSafeEquality;
import unnamed.ObjectHelper;

public final class LobbyBan {
    @JsonName("BanId")
    private final long banId;
    @JsonName("Country")
    private final String country;
    @JsonName("Reason")
    private final long reasonId;
    @JsonName("ReasonStr")
    private final String reasonStr;
    @JsonName("ReasonDescStr")
    private final String reasonDescStr;
    @JsonName("Picture")
    private final String picture;
    @JsonName("PlaceholderPicUrl")
    private final String placeholderPicUrl;
    @JsonName("Quote")
    private final String quote;
    @JsonName("ExpiresAt")
    private final String expiresAt;
    @JsonName("Duration")
    private final long durationSeconds;
    @JsonName("CustomData")
    private final LobbyBanCustomData customData;
    @JsonName("BanPicDeleted")
    private final boolean banPicDeleted;

    public LobbyBan() {
        // 4095 is twelve one-bits, one per field, so every argument passed here is replaced:
        // banId, reasonId and durationSeconds become 0, country becomes "ZZ", quote becomes an
        // empty string, banPicDeleted becomes false and the rest become null.
        this(0L, (String)null, 0L, (String)null, (String)null, (String)null, (String)null, (String)null, (String)null, 0L, (LobbyBanCustomData)null, false, 4095, (DefaultArgsMarker)null);
    }

    public LobbyBan(long banId, String country, long reasonId, String reasonStr, String reasonDescStr, String picture, String placeholderPicUrl, String quote, String expiresAt, long durationSeconds, LobbyBanCustomData customData, boolean banPicDeleted) {
        // Copies every argument as given, with no null or range checks, so any string field and
        // customData may be null.
        this.banId = banId;
        this.country = country;
        this.reasonId = reasonId;
        this.reasonStr = reasonStr;
        this.reasonDescStr = reasonDescStr;
        this.picture = picture;
        this.placeholderPicUrl = placeholderPicUrl;
        this.quote = quote;
        this.expiresAt = expiresAt;
        this.durationSeconds = durationSeconds;
        this.customData = customData;
        this.banPicDeleted = banPicDeleted;
    }

    // Each set bit in defaultsMask replaces the matching argument with its default value.
    public LobbyBan(long banId, String country, long reasonId, String reasonStr, String reasonDescStr, String picture, String placeholderPicUrl, String quote, String expiresAt, long durationSeconds, LobbyBanCustomData customData, boolean banPicDeleted, int defaultsMask, DefaultArgsMarker marker) {
        // Bits follow parameter order, from 1 for banId up to 2048 for banPicDeleted. For example,
        // a mask of 130 (2 + 128) keeps every argument except two: country becomes "ZZ" and quote
        // becomes an empty string.
        this((defaultsMask & 1) != 0 ? 0L : banId,
                (defaultsMask & 2) != 0 ? "ZZ" : country,
                (defaultsMask & 4) != 0 ? 0L : reasonId,
                (defaultsMask & 8) != 0 ? null : reasonStr,
                (defaultsMask & 16) != 0 ? null : reasonDescStr,
                (defaultsMask & 32) != 0 ? null : picture,
                (defaultsMask & 64) != 0 ? null : placeholderPicUrl,
                (defaultsMask & 128) != 0 ? "" : quote,
                (defaultsMask & 256) != 0 ? null : expiresAt,
                (defaultsMask & 512) != 0 ? 0L : durationSeconds,
                (defaultsMask & 1024) != 0 ? null : customData,
                (defaultsMask & 2048) != 0 ? false : banPicDeleted);
    }

    public final long getBanId() {
        return this.banId;
    }

    public final String getCountry() {
        return this.country;
    }

    public final String getExpiresAt() {
        return this.expiresAt;
    }

    public final long getDurationSeconds() {
        return this.durationSeconds;
    }

    public final LobbyBanCustomData getCustomData() {
        return this.customData;
    }

    public final boolean getBanPicDeleted() {
        return this.banPicDeleted;
    }

    public final long getReasonId() {
        return this.reasonId;
    }

    public final String getReasonStr() {
        return this.reasonStr;
    }

    public final String getReasonDescStr() {
        return this.reasonDescStr;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getPlaceholderPicUrl() {
        return this.placeholderPicUrl;
    }

    public final String getQuote() {
        return this.quote;
    }

    public final boolean isUnbanDisabled() {
        // A ban with no CustomData counts as unban allowed, so this returns false when customData
        // is null.
        LobbyBanCustomData customData = this.customData;
        return customData != null && customData.getUnbanDisabled();
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LobbyBan(banId=");
        builder.append(this.banId);
        builder.append(", country=");
        builder.append(this.country);
        builder.append(", reasonId=");
        builder.append(this.reasonId);
        builder.append(", reasonStr=");
        // Each helper call takes a value, the next label, the next value and the label after that,
        // which keeps the output in field declaration order.
        ObjectHelper.appendFields(builder, this.reasonStr, ", reasonDescStr=", this.reasonDescStr, ", picture=");
        ObjectHelper.appendFields(builder, this.picture, ", placeholderPicUrl=", this.placeholderPicUrl, ", quote=");
        ObjectHelper.appendFields(builder, this.quote, ", expiresAt=", this.expiresAt, ", durationSeconds=");
        return builder.append(this.durationSeconds).append(", customData=").append(this.customData).append(", banPicDeleted=").append(this.banPicDeleted).append(")").toString();
    }

    @Override
    public final int hashCode() {
        // Multiplies by 31 between fields in declaration order, and fields hashed inline add 0
        // when null. It uses exactly the fields that equals compares, so equal bans produce equal
        // hashes.
        int result = ObjectHelper.accumulateHash(this.country, Long.hashCode(this.banId) * 31, 31);
        result = (((((result + Long.hashCode(this.reasonId)) * 31 + (this.reasonStr == null ? 0 : this.reasonStr.hashCode())) * 31 + (this.reasonDescStr == null ? 0 : this.reasonDescStr.hashCode())) * 31 + (this.picture == null ? 0 : this.picture.hashCode())) * 31 + (this.placeholderPicUrl == null ? 0 : this.placeholderPicUrl.hashCode())) * 31;
        result = (ObjectHelper.accumulateHash(this.quote, result, 31) + (this.expiresAt == null ? 0 : this.expiresAt.hashCode())) * 31;
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        return ((result + Long.hashCode(this.durationSeconds)) * 31 + (this.customData == null ? 0 : this.customData.hashCode())) * 31 + Boolean.hashCode(this.banPicDeleted);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LobbyBan)) {
            return false;
        } else {
            LobbyBan ban = (LobbyBan)other;
            // Checks fields in declaration order and returns at the first mismatch, with reference
            // fields compared through NullSafeEquality.areEqual.
            if (this.banId != ban.banId) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.country, ban.country)) {
                return false;
            } else if (this.reasonId != ban.reasonId) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.reasonStr, ban.reasonStr)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.reasonDescStr, ban.reasonDescStr)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.picture, ban.picture)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.placeholderPicUrl, ban.placeholderPicUrl)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.quote, ban.quote)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.expiresAt, ban.expiresAt)) {
                return false;
            } else if (this.durationSeconds != ban.durationSeconds) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.customData, ban.customData)) {
                return false;
            } else {
                return this.banPicDeleted == ban.banPicDeleted;
            }
        }
    }
}
