/*
 * Gson-mapped WebRTC audio constraints, held as two nullable string maps, compared and hashed by
 * map contents, with a DEFAULT instance built in code.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

/**
 * Describes audio constraints for WebRTC
 */
class AudioConstraints(
    @SerializedName(value = "mandatoryConstraints")
    val mandatoryConstraints: Map<String, String>?,
    @SerializedName(value = "optionalConstraints")
    val optionalConstraints: Map<String, String>?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioConstraints) return false
        // Map inequality here compares entries, so two separately parsed instances with the same
        // keys and values are equal, and two null maps also match.
        if (mandatoryConstraints != other.mandatoryConstraints) return false
        if (optionalConstraints != other.optionalConstraints) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mandatoryConstraints?.hashCode() ?: 0
        result = 31 * result + (optionalConstraints?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "AudioConstraints(mandatoryConstraints=$mandatoryConstraints, optionalConstraints=$optionalConstraints)"

    companion object {
        /**
         * Turns off automatic gain control and turns on noise suppression and every listed
         * echo-cancellation key, all with string values rather than booleans, and leaves
         * optionalConstraints null.
         */
        val DEFAULT = AudioConstraints(
            mandatoryConstraints = mapOf(
                "googAutoGainControl" to "false",
                "googNoiseSuppression" to "true",
                "echoCancellation" to "true",
                "googEchoCancellation" to "true",
                "googEchoCancellation2" to "true",
                "googDAEchoCancellation" to "true"
            ),
            optionalConstraints = null
        )
    }
}
