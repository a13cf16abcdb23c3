/*
 * Holds two string-to-string maps of audio constraints, one mandatory and one optional, each
 * tagged with a JsonName for its serialized key. DEFAULT supplies a fixed set of six mandatory
 * entries and no optional map. The constructor stores the given maps and the getters return those
 * same references. Equality and hashing treat a null map as a value of its own, so a null map and
 * a non-null map never match.
 */
package com.talladex.shared.features.videochat.data;

import java.util.Map;

import com.google.gson.annotations.SerializedName;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;

public final class AudioConstraints {

    @SerializedName("mandatoryConstraints")
    private final Map<String, String> mandatoryConstraints;

    @SerializedName("optionalConstraints")
    private final Map<String, String> optionalConstraints;

    /**
     * Shared preset with five entries set to "true" and the auto gain control entry set to
     * "false"; the optional map is left null, so callers of getOptionalConstraints must handle a
     * null result.
     */
    public static final AudioConstraints DEFAULT = new AudioConstraints(
            MapsKt.mapOf(
                    new Pair<>("googAutoGainControl", "false"),
                    new Pair<>("googNoiseSuppression", "true"),
                    new Pair<>("echoCancellation", "true"),
                    new Pair<>("googEchoCancellation", "true"),
                    new Pair<>("googEchoCancellation2", "true"),
                    new Pair<>("googDAEchoCancellation", "true")),
            null
    );

    public AudioConstraints(Map<String, String> mandatoryConstraints, Map<String, String> optionalConstraints) {
        this.mandatoryConstraints = mandatoryConstraints;
        this.optionalConstraints = optionalConstraints;
    }

    public final Map<String, String> getMandatoryConstraints() {
        return this.mandatoryConstraints;
    }

    public final Map<String, String> getOptionalConstraints() {
        return this.optionalConstraints;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof AudioConstraints) {
            AudioConstraints data = (AudioConstraints) obj;

            if (!Intrinsics.areEqual(this.mandatoryConstraints, data.mandatoryConstraints)) {
                return false;
            }
            if (!Intrinsics.areEqual(this.optionalConstraints, data.optionalConstraints)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Combines as 31 * hash(mandatory) + hash(optional) with a null map counted as 0, so two
     * instances with both maps null hash to 0, which keeps hashing consistent with equals.
     */
    public final int hashCode() {
        int result = (this.mandatoryConstraints != null) ? this.mandatoryConstraints.hashCode() : 0;
        int temp = result * 31;
        Map<String, String> map = this.optionalConstraints;
        if (map != null) {
            return temp + map.hashCode();
        }
        return temp;
    }

    public final String toString() {
        return "AudioConstraints(mandatoryConstraints=" + this.mandatoryConstraints + ", optionalConstraints=" + this.optionalConstraints + ")";
    }
}
