/*
 * Tracks two optional connection workarounds, and any flag that is off starts as already complete.
 */
package com.telbelia.socialNetwork

class OkHTTPSettings(
    var useDNSBackDoor: Boolean = false,
    var useAlternativeURL: Boolean = false
) {

    var useDNSBackDoorComplete = !useDNSBackDoor
    var useAlternativeURLComplete = !useAlternativeURL
    var altUrl: String? = null

    /**
     * True once every requested workaround is done, or when neither was requested.
     */
    val isComplete get() = useDNSBackDoorComplete && useAlternativeURLComplete

}
