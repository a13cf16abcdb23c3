/*
 * Bundles one face-detection result: per-engine stats, a brightness value, a list of face
 * rectangles, an integer history list and an integer result, all serialized under one-letter keys.
 * It nests FaceDetectionStats, which holds two EngineStatsData, and a list of FaceRectData, so
 * equality and hashing cascade into those classes. The mask constructor can null every field
 * except stats.
 */
package com.talladex.shared.features.videochat.data;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class FaceData {

    @SerializedName("s")
    private final FaceDetectionStats stats;

    @SerializedName("b")
    private final Float brightness;

    @SerializedName("f")
    private final List<FaceRectData> faces;

    @SerializedName("h")
    private final List<Integer> aytFaceDetectionHistory;

    @SerializedName("r")
    private final Integer faceResult;

    public FaceData(FaceDetectionStats stats, Float brightness, List<FaceRectData> faces, List<Integer> aytFaceDetectionHistory, Integer faceResult) {
        this.stats = stats;
        this.brightness = brightness;
        this.faces = faces;
        this.aytFaceDetectionHistory = aytFaceDetectionHistory;
        this.faceResult = faceResult;
    }

    /**
     * Bits 2, 4, 8 and 16 of mask null brightness, faces, history and faceResult in that order; no
     * bit touches stats, so mask 30 keeps only stats. The raw List parameters are passed on
     * unchecked.
     */
    public FaceData(FaceDetectionStats stats, Float brightness, List faces, List history, Integer faceResult, int mask, DefaultConstructorMarker marker) {
        this(stats, (mask & 2) != 0 ? null : brightness, (mask & 4) != 0 ? null : faces, (mask & 8) != 0 ? null : history, (mask & 16) != 0 ? null : faceResult);
    }

    /**
     * Compares all five fields in declaration order and returns false at the first mismatch.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FaceData) {
            FaceData data = (FaceData) obj;

            if (!Intrinsics.areEqual(this.stats, data.stats)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.brightness, data.brightness)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.faces, data.faces)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.aytFaceDetectionHistory, data.aytFaceDetectionHistory)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.faceResult, data.faceResult)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Chains each field as 31 * previous + field hash, starting from stats and ending with
     * faceResult, with null counted as 0 for every field except stats, which is dereferenced
     * directly and so must be non-null here.
     */
    public final int hashCode() {
        int result = this.stats.hashCode();
        int temp = result * 31;
        int faceResultHash = 0;
        int result2 = (this.brightness != null ? this.brightness.hashCode() : 0) + temp;
        int temp2 = result2 * 31;
        int result3 = (temp2 + (this.faces != null ? this.faces.hashCode() : 0)) * 31;
        int result4 = result3 + (this.aytFaceDetectionHistory != null ? this.aytFaceDetectionHistory.hashCode() : 0);
        int temp4 = result4 * 31;
        if (this.faceResult != null) {
            faceResultHash = this.faceResult.hashCode();
        }
        return temp4 + faceResultHash;
    }

    public final String toString() {
        return "FaceData(stats=" + this.stats + ", brightness=" + this.brightness + ", faces=" + this.faces + ", aytFaceDetectionHistory=" + this.aytFaceDetectionHistory + ", faceResult=" + this.faceResult + ")";
    }
}
