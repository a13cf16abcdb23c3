/*
 * Immutable four-string record of a registered user, with each field tagged by a JsonName key and
 * value equality over all four fields. The constructor performs no checks, but hashCode calls
 * hashCode directly on createdAt and userId, so hashing an instance requires both of those to be
 * non-null. equals compares all four fields through NullSafeEquality.areEqual.
 */
package com.chat.videochat.core.handshake;

import unnamed.JsonName;
import unnamed.NullSafeEquality;
import unnamed.ObjectHelper;
import unnamed.ToStringHelper;

public final class RegisteredUser {
    @JsonName("CreatedAt")
    private final String createdAt;
    @JsonName("Hmac")
    private final String hmac;
    @JsonName("InitalAddr")
    private final String initalAddr;
    @JsonName("UserId")
    private final String userId;

    public RegisteredUser(String createdAt, String hmac, String initalAddr, String userId) {
        // Stores arguments as given; a null createdAt or userId is accepted here but makes
        // hashCode throw NullPointerException.
        this.createdAt = createdAt;
        this.hmac = hmac;
        this.initalAddr = initalAddr;
        this.userId = userId;
    }

    public final String getCreatedAt() {
        return this.createdAt;
    }

    public final String getHmac() {
        return this.hmac;
    }

    public final String getInitalAddr() {
        return this.initalAddr;
    }

    public final String getUserId() {
        return this.userId;
    }

    @Override
    public final String toString() {
        return ToStringHelper.appendAndBuild(ToStringHelper.newBuilder("RegisteredUser(createdAt=", this.createdAt, ", hmac=", this.hmac, ", initalAddr="), this.initalAddr, ", userId=", this.userId, ")");
    }

    @Override
    public final int hashCode() {
        // Throws NullPointerException when createdAt is null; hmac and initalAddr are folded in
        // through accumulateHash.
        int result = this.createdAt.hashCode() * 31;
        result = ObjectHelper.accumulateHash(this.hmac, result, 31);
        result = ObjectHelper.accumulateHash(this.initalAddr, result, 31);
        // userId's hash is added last with no final multiply by 31, and a null userId throws
        // NullPointerException.
        return this.userId.hashCode() + result;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RegisteredUser)) {
            return false;
        } else {
            RegisteredUser user = (RegisteredUser)other;
            if (!NullSafeEquality.areEqual(this.createdAt, user.createdAt)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.hmac, user.hmac)) {
                return false;
            } else if (!NullSafeEquality.areEqual(this.initalAddr, user.initalAddr)) {
                return false;
            } else {
                return NullSafeEquality.areEqual(this.userId, user.userId);
            }
        }
    }
}
