/*
 * Pairs the stats of two face-detection engines, each an EngineStatsData serialized under "mp" and
 * "yn"; either may be null.
 */
package com.talladex.shared.features.videochat.data;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class FaceDetectionStats {

    @SerializedName("mp")
    private final EngineStatsData mediaPipe;

    @SerializedName("yn")
    private final EngineStatsData yuNet;

    public FaceDetectionStats(EngineStatsData mediaPipe, EngineStatsData yuNet) {
        this.mediaPipe = mediaPipe;
        this.yuNet = yuNet;
    }

    /**
     * Passes mask 3, which sets both bits, so both engines start null; the result equals new
     * FaceDetectionStats(null, null).
     */
    public FaceDetectionStats() {
        this(null, null, 3, null);
    }

    /**
     * Bit 1 of mask nulls mediaPipe and bit 2 nulls yuNet; marker is not read.
     */
    public FaceDetectionStats(EngineStatsData mediaPipe, EngineStatsData yuNet, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : mediaPipe, (mask & 2) != 0 ? null : yuNet);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FaceDetectionStats) {
            FaceDetectionStats data = (FaceDetectionStats) obj;

            if (!Intrinsics.areEqual(this.mediaPipe, data.mediaPipe)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.yuNet, data.yuNet)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Yields 31 * hash(mediaPipe) + hash(yuNet) with null counted as 0, so the no-argument
     * instance hashes to 0.
     */
    public final int hashCode() {
        int result = (this.mediaPipe != null) ? this.mediaPipe.hashCode() : 0;
        int temp = result * 31;
        EngineStatsData engineStatsData = this.yuNet;
        return temp + ((engineStatsData != null) ? engineStatsData.hashCode() : 0);
    }

    public final String toString() {
        return "FaceDetectionStats(mediaPipe=" + this.mediaPipe + ", yuNet=" + this.yuNet + ")";
    }
}
