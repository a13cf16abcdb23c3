/*
 * Immutable value pair of an optional error code and a time in milliseconds, serialized under the
 * short keys "e" and "t".
 */
package com.talladex.shared.features.videochat.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class EngineStatsData {

    @SerializedName("e")
    private final Integer error;

    @SerializedName("t")
    private final long timeMs;

    public EngineStatsData(Integer error, long timeMs) {
        this.error = error;
        this.timeMs = timeMs;
    }

    /**
     * Bit 1 of mask replaces error with null; timeMs is always taken as given and marker is not
     * read.
     */
    public EngineStatsData(Integer error, long timeMs, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : error, timeMs);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof EngineStatsData) {
            EngineStatsData data = (EngineStatsData) obj;
            if (Intrinsics.areEqual(this.error, data.error)) {
                return this.timeMs == data.timeMs;
            }
            return false;
        }
        return false;
    }

    /**
     * Folds the long timeMs into an int by XOR of its high and low halves; for error null and
     * timeMs 5 the result is 0 * 31 + 5 = 5.
     */
    public final int hashCode() {
        int result = (this.error != null) ? this.error.hashCode() : 0;
        int shifted = result * 31;
        long time = this.timeMs;
        return shifted + ((int) (time ^ (time >>> 32)));
    }

    public final String toString() {
        return "EngineStatsData(error=" + this.error + ", timeMs=" + this.timeMs + ")";
    }
}
