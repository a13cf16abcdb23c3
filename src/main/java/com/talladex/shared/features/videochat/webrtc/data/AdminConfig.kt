/*
 * Gson-mapped server settings holding an id, an optional ICE transport policy code and an optional
 * TURN address, with value equality over all three fields written out by hand.
 */
package com.talladex.shared.features.videochat.webrtc.data

import com.google.gson.annotations.SerializedName

class AdminConfig(
    @SerializedName(value = "Id")
    val id: Long,
    @SerializedName(value = "IceTransportPolicy")
    val iceTransportPolicy: Int?,
    @SerializedName(value = "TurnAddr")
    val turnAddress: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdminConfig) return false
        if (id != other.id) return false
        if (iceTransportPolicy != other.iceTransportPolicy) return false
        if (turnAddress != other.turnAddress) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the fields with the 31-multiplier pattern and counts null fields as 0, so
        // configs that equals treats as equal get equal hashes.
        var result = id.hashCode()
        result = 31 * result + (iceTransportPolicy?.hashCode() ?: 0)
        result = 31 * result + (turnAddress?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "AdminConfig(id=$id, iceTransportPolicy=$iceTransportPolicy, turnAddress=$turnAddress)"
}
