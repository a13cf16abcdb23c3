/*
 * Holds one snapshot of device facts as a flat record of nullable values: time zone and languages,
 * build and security flags, network and carrier, screen, memory, storage, uptime, install times
 * and OpenGL details. Every property defaults to null, so a caller can build it with only the
 * values it managed to read and leave the rest unset. Each property carries a JsonName key, such
 * as _TZ for timeZoneOffset, which stands in for the Kotlin property name when the record is
 * written as JSON.
 */
package com.chat.api.data.model.videochat_socket

import com.google.gson.annotations.SerializedName as JsonName

/**
 * As a data class, equals, hashCode and copy cover every property, so two snapshots with identical
 * values compare equal. screenRefreshHz is typed Number, so it takes either a whole or a
 * fractional rate.
 */
data class DeviceInfo2Entity(
    @JsonName("_TZ") val timeZoneOffset: Int? = null,
    @JsonName("_DEVICE_LANG") val deviceLanguage: String? = null,
    @JsonName("_DEVICE_LOCALES") val deviceLocales: String? = null,
    @JsonName("_KEYBOARD_LANGS") val keyboardLanguages: String? = null,
    @JsonName("_FONTS") val fontsHash: String? = null,
    @JsonName("_ANDROID_ID") val androidId: String? = null,
    @JsonName("_BUILD_TAGS") val buildTags: String? = null,
    @JsonName("_IS_QEMU") val isQemu: Boolean? = null,

    @JsonName("_HAS_SU") val hasSu: Boolean? = null,
    @JsonName("_SEC_PATCH") val securityPatch: String? = null,
    @JsonName("_SELINUX") val selinux: String? = null,
    @JsonName("_ADB_ENABLED") val adbEnabled: Boolean? = null,
    @JsonName("_NET_TRANSPORTS") val netTransports: String? = null,
    @JsonName("_CARRIER_NAME") val carrierName: String? = null,
    @JsonName("_CARRIER_OPERATOR") val carrierOperator: String? = null,
    @JsonName("_CARRIER_SIM_COUNTRY") val carrierSimCountry: String? = null,
    @JsonName("_LOCAL_IPS") val localIps: String? = null,
    @JsonName("_SCREEN_PX") val screenPx: String? = null,
    @JsonName("_SCREEN_DENSITY_DPI") val screenDensityDpi: Int? = null,
    @JsonName("_SCREEN_REFRESH_HZ") val screenRefreshHz: Number? = null,
    @JsonName("_RAM_TOTAL_MB") val ramTotalMb: Long? = null,
    @JsonName("_STORAGE_TOTAL_MB") val storageTotalMb: Long? = null,
    @JsonName("_UPTIME_SEC") val uptimeSec: Long? = null,
    @JsonName("_ELAPSED_REALTIME_SEC") val elapsedRealtimeSec: Long? = null,
    @JsonName("_SENSORS") val sensorsHash: String? = null,
    @JsonName("_FEATURES") val featuresHash: String? = null,
    @JsonName("_FIRST_INSTALL") val firstInstall: Long? = null,
    @JsonName("_LAST_UPDATE") val lastUpdate: Long? = null,
    @JsonName("_INSTALLER") val installer: String? = null,
    @JsonName("_GL_API") val glApi: String? = null,
    @JsonName("_GL_VENDOR") val glVendor: String? = null,
    @JsonName("_GL_RENDERER") val glRenderer: String? = null,
    @JsonName("_GL_VERSION") val glVersion: String? = null,
    @JsonName("_GL_GLSL") val glGlsl: String? = null,
    @JsonName("_GL_EXTENSIONS") val glExtensionsHash: String? = null,
    @JsonName("_GL_PENDING") val glPending:Boolean?=null
)
