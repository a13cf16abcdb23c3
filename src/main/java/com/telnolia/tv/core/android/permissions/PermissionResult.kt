/*
 * Holds one permission callback's outcome: device flags and denial text.
 */
package com.telnolia.tv.core.android.permissions

import device.DeviceState

data class PermissionResult(
    val deviceState: DeviceState = DeviceState(),
    var deniedString: String? = null,
)
