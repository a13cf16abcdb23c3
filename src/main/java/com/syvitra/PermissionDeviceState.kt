package com.syvitra

/**
 * Every flag starts true, so permissions count as denied until cleared.
 */
class PermissionDeviceState {
    var cameraDenied: Boolean = true
    var microphoneDenied: Boolean = true
    var externalStorageDenied: Boolean = true
    var readPhoneStateDenied: Boolean = true
    var readLocationStateDenied: Boolean = true
}
