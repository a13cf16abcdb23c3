/*
 * Carries four string fields of a registration record, createdAt, hmac, initalAddr and userId,
 * under capitalized JsonName keys, with the key "InitalAddr" spelled as written. Callers read it
 * through its getters, and equals compares all four fields with NullSafeEquality.equal.
 */
package com.talladex.shared.features.videochat.data;

import unnamed.HashCombiner;
import unnamed.JsonName;
import unnamed.NullSafeEquality;
import unnamed.ToStringHelpers;

public final class RegistrationData {

    @JsonName("CreatedAt")
    private final String createdAt;

    @JsonName("Hmac")
    private final String hmac;

    @JsonName("InitalAddr")
    private final String initalAddr;

    @JsonName("UserId")
    private final String userId;

    public RegistrationData(String createdAt, String hmac, String initalAddr, String userId) {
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

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof RegistrationData) {
            RegistrationData data = (RegistrationData) obj;

            if (!NullSafeEquality.equal(this.createdAt, data.createdAt)) {
                return false;
            }
            if (!NullSafeEquality.equal(this.hmac, data.hmac)) {
                return false;
            }
            if (!NullSafeEquality.equal(this.initalAddr, data.initalAddr)) {
                return false;
            }
            if (!NullSafeEquality.equal(this.userId, data.userId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * createdAt and userId are dereferenced directly, so hashing requires both to be non-null,
     * while hmac and initalAddr go to HashCombiner.combine together with the running value and 31.
     * The hash of userId is added last without a further multiply.
     */
    public final int hashCode() {
        int result0 = this.createdAt.hashCode();
        int result1 = HashCombiner.combine(this.hmac, result0 * 31, 31);
        return this.userId.hashCode() + HashCombiner.combine(this.initalAddr, result1, 31);
    }

    /**
     * The literal pieces give the output shape RegistrationData(createdAt=.., hmac=..,
     * initalAddr=.., userId=..) through the ToStringHelpers begin and end calls.
     */
    public final String toString() {
        return ToStringHelpers.end(ToStringHelpers.begin("RegistrationData(createdAt=", this.createdAt, ", hmac=", this.hmac, ", initalAddr="), this.initalAddr, ", userId=", this.userId, ")");
    }
}
