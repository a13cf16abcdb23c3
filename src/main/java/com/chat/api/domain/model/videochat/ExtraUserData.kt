/*
 * Optional client and device details, each nullable so that only known values need be set.
 */
package com.chat.api.domain.model.videochat

/**
 * Nullable Boolean fields such as inBackground and cleanMode hold three states. Null stays
 * distinct from false, so absent data never reads as a negative answer.
 */
data class ExtraUserData(
    val versionCode: Int? = null,
    val installer: String? = null,
    val inBackground: Boolean? = null,
    val packageName: String? = null,
    val language: String? = null,
    val chatLanguage: String? = null,
    val deviceInfo: DeviceInfo? = null,
    val deviceInfo2: DeviceInfo2? = null,
    val timeZoneOffset: Int? = null,
    val gender: Gender? = null,
    val vpn: VpnStatus? = null,
    val searchMode: Int? = null,
    val cleanMode: Boolean? = null,
    val videoDevices: List<VideoDevice>? = null,
)
