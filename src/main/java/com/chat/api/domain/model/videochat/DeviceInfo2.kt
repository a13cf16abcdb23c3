/*
 * Holds one immutable snapshot of locale, security-state, network, screen, memory, install and
 * graphics details, with GL data nested in a GlInfo value. Every property defaults to null, so a
 * caller sets only what it could read, and an unread value stays apart from zero, false or an
 * empty string.
 */
package com.chat.api.domain.model.videochat

/**
 * As a data class, two snapshots are equal when each property, gl included, is equal by its own
 * equals, and copy can fill in further fields later.
 */
data class DeviceInfo2(
    val timeZoneOffset: Int? = null,
    val deviceLanguage: String? = null,
    val deviceLocales: String? = null,
    val keyboardLanguages: String? = null,

    val fontsHash: String? = null,

    val androidId: String? = null,
    val buildTags: String? = null,
    val isQemu: Boolean? = null,
    val hasSu: Boolean? = null,
    val securityPatch: String? = null,
    val selinux: String? = null,
    val adbEnabled: Boolean? = null,

    val netTransports: String? = null,
    val carrierName: String? = null,
    val carrierOperator: String? = null,
    val carrierSimCountry: String? = null,
    val localIps: String? = null,

    val screenPx: String? = null,
    val screenDensityDpi: Int? = null,
    val screenRefreshHz: Float? = null,

    val ramTotalMb: Long? = null,
    val storageTotalMb: Long? = null,
    val uptimeSec: Long? = null,
    val elapsedRealtimeSec: Long? = null,

    val sensorsHash: String? = null,
    val featuresHash: String? = null,

    val firstInstall: Long? = null,
    val lastUpdate: Long? = null,
    val installer: String? = null,

    val gl: GlInfo? = null
)
