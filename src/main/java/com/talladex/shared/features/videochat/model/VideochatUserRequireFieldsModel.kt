/*
 * Mutable pair of VPN and geolocation check flags: isNeedCheck is true when either flag is set,
 * and reset clears both.
 */
package com.talladex.shared.features.videochat.model

data class VideochatUserRequireFieldsModel(
    var isRequireCheckVPN: Boolean = false,
    var isRequireCheckGeoLocation: Boolean = false
) {
    fun isNeedCheck(): Boolean = isRequireCheckVPN || isRequireCheckGeoLocation

    fun reset() {
        isRequireCheckVPN = false
        isRequireCheckGeoLocation = false
    }
}
