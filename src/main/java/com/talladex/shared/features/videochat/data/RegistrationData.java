/*
 * Carries four string fields of a registration record, createdAt, hmac, initalAddr and userId,
 * under capitalized JsonName keys, with the key "InitalAddr" spelled as written. Callers read it
 * through its getters, and equals compares all four fields with NullSafeEquality.equal.
 */
package com.talladex.shared.features.videochat.data;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class RegistrationData {

    @SerializedName("CreatedAt")
    private final String createdAt;

    @SerializedName("Hmac")
    private final String hmac;

    @SerializedName("InitalAddr")
    private final String initalAddr;

    @SerializedName("UserId")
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

            if (!Intrinsics.areEqual(this.createdAt, data.createdAt)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.hmac, data.hmac)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.initalAddr, data.initalAddr)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.userId, data.userId)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * createdAt and userId are dereferenced directly, so hashing requires both to be non-null,
     * while hmac and initalAddr are added to the running value (0 when null), which is then times 31.
     * The hash of userId is added last without a further multiply.
     */
    public final int hashCode() {
        int result0 = this.createdAt.hashCode();
        int result1 = (result0 * 31 + (this.hmac == null ? 0 : this.hmac.hashCode())) * 31;
        return this.userId.hashCode() + (result1 + (this.initalAddr == null ? 0 : this.initalAddr.hashCode())) * 31;
    }

    /**
     * The literal pieces give the output shape RegistrationData(createdAt=.., hmac=..,
     * initalAddr=.., userId=..).
     */
    public final String toString() {
        return "RegistrationData(createdAt=" + this.createdAt + ", hmac=" + this.hmac + ", initalAddr=" + this.initalAddr + ", userId=" + this.userId + ")";
    }
}
