/*
 * Describes one detected face as an integer rectangle (x, y, w, h) plus an optional confidence and
 * brightness, serialized under one-letter keys. Instances sit in the face list of FaceData, so
 * their equals and hashCode decide list equality there.
 */
package com.talladex.shared.features.videochat.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class FaceRectData {

    @SerializedName("x")
    private final int x;

    @SerializedName("y")
    private final int y;

    @SerializedName("w")
    private final int w;

    @SerializedName("h")
    private final int h;

    @SerializedName("c")
    private final Float confidence;

    @SerializedName("b")
    private final Float brightness;

    public FaceRectData(int x, int y, int w, int h, Float confidence, Float brightness) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.confidence = confidence;
        this.brightness = brightness;
    }

    /**
     * Only bits 16 and 32 of mask are read, nulling confidence and brightness; the four int
     * coordinates are always kept because an int cannot be null.
     */
    public FaceRectData(int x, int y, int w, int h, Float confidence, Float brightness, int mask, DefaultConstructorMarker marker) {
        this(x, y, w, h, (mask & 16) != 0 ? null : confidence, (mask & 32) != 0 ? null : brightness);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FaceRectData) {
            FaceRectData data = (FaceRectData) obj;

            if (this.x != data.x) {
                return false;
            }
            if (this.y != data.y) {
                return false;
            }
            if (this.w != data.w) {
                return false;
            }
            if (this.h != data.h) {
                return false;
            }
            if (!Intrinsics.areEqual(this.confidence, data.confidence)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.brightness, data.brightness)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Folds the fields in declaration order as 31 * previous + next, with null floats counting as
     * 0; for x=1, y=2, w=3, h=4 and both floats null the steps give 1023, 31806, 986110, then
     * 986110 * 31 = 30569410.
     */
    public final int hashCode() {
        int result1 = ((this.x * 31) + this.y) * 31;
        int w = this.w;
        int result2 = (result1 + w) * 31;
        int h = this.h;
        int result3 = (result2 + h) * 31;
        int result4 = result3 + ((confidence != null) ? confidence.hashCode() : 0);
        int shifted = result4 * 31;
        int brightHash = 0;
        if (this.brightness != null) {
            brightHash = this.brightness.hashCode();
        }
        return shifted + brightHash;
    }

    /**
     * Emits the fields in declaration order in the form FaceRectData(x=.., y=.., w=.., h=..,
     * confidence=.., brightness=..).
     */
    public final String toString() {
        int x = this.x;
        int y = this.y;
        int w = this.w;
        int h = this.h;
        Float confidence = this.confidence;
        Float brightness = this.brightness;
        StringBuilder sb = new StringBuilder("FaceRectData(x=").append(x).append(", y=").append(y).append(", w=");
        sb.append(w).append(", h=").append(h).append(", confidence=");
        sb.append(confidence);
        sb.append(", brightness=");
        sb.append(brightness);
        sb.append(")");
        return sb.toString();
    }
}
