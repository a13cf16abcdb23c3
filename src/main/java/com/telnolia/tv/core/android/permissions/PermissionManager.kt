/*
 * Checks, requests and interprets Android runtime permissions for activities and fragments.
 * Requests go out through ActivityCompat or Fragment.requestPermissions. The caller routes the
 * system callback into handleOnRequestPermissionsResult, which posts to the main looper and passes
 * each returned permission through the private per-permission handlers in the companion
 * dispatcher. Those handlers fill one PermissionResult: a granted camera, microphone, storage or
 * phone-state permission clears its flag in deviceState, and a denial with no rationale to show
 * sets deniedString to a header plus a description. The only shared state,
 * isNotificationRequested, limits the notification prompt to once per instance.
 */
package com.telnolia.tv.core.android.permissions

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telnolia.tv.core.R
import com.telnolia.tv.core.utils.StringUtils

class PermissionManager {
    /**
     * Set by the first isRequireNotificationPermissions call whatever the grant state, and never
     * cleared in this class; being public, callers can reset it to allow another prompt.
     */
    var isNotificationRequested: Boolean = false

    /**
     * Receives the filled PermissionResult once for each callback that carries at least one grant
     * result.
     */
    fun interface Handler {
        fun result(permissionResult: PermissionResult)
    }

    fun handleOnRequestPermissionsResult(
        activity: Activity,
        permissions: Array<String>,
        grantedResults: IntArray,
        handler: Handler,
    ) {
        // Posting defers dispatch to a later main-thread message even when this is already called
        // on the main thread, so the handler runs after the system callback returns and always on
        // the main thread.
        android.os.Handler(Looper.getMainLooper()).post {
            dispatchPermissionResults(
                grantedResults = grantedResults,
                manager = this@PermissionManager,
                activity = activity,
                permissions = permissions,
                handler = handler,
            )
        }
    }

    /**
     * Since the two grant checks cancel out, a permission counts as missing only when it is not
     * granted and is either not POST_NOTIFICATIONS or has a rationale to show; for example, a
     * denied CAMERA returns false, while a denied POST_NOTIFICATIONS with no rationale returns
     * true.
     */
    fun hasPermissions(
        activity: Activity,
        permissions: Array<String>,
    ): Boolean {
        // A notification permission that is denied without a rationale to show is not counted as missing.
        return permissions.none {
            (
                it != Manifest.permission.POST_NOTIFICATIONS
                    || ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
            ) &&
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Returns true at most once while isNotificationRequested stays false: the first call sets the
     * flag and reports whether POST_NOTIFICATIONS is still ungranted, and every later call returns
     * false without checking.
     */
    fun isRequireNotificationPermissions(activity: Activity): Boolean {
        return if (!isNotificationRequested) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                isNotificationRequested = true
                true
            } else {
                isNotificationRequested = true
                false
            }
        } else {
            false
        }
    }

    fun maybeShowPushNotificationsPermission(activity: Activity) {
        val permissions = arrayOf(Manifest.permission.POST_NOTIFICATIONS)
        if (isRequireNotificationPermissions(activity)) {
            // Fires only on the first check of this instance that finds the permission ungranted;
            // the result comes back with request code 332, not the 1126 used by
            // requestPermissions.
            ActivityCompat.requestPermissions(
                activity,
                permissions,
                332
            )
        }
    }

    /**
     * Request the set of permissions provided.
     * Handle the result in [handleOnRequestPermissionsResult].
     *
     * @see [handleOnRequestPermissionsResult]
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>) {
        ActivityCompat.requestPermissions(
            activity,
            permissions,
            1126
        )
    }

    /**
     * Request the set of permissions provided.
     * Handle the result in [handleOnRequestPermissionsResult].
     *
     * @see [handleOnRequestPermissionsResult]
     */
    fun requestPermissions(fragment: Fragment, permissions: Array<String>) {
        // The fragment's own request makes the system deliver the result to that fragment's
        // callback rather than the activity's.
        fragment.requestPermissions(permissions, 1126)
    }

    /**
     * Determine if the set of permissions provided have been granted.
     */
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // Unlike the activity overload, this checks only the grant state, so a denied
        // POST_NOTIFICATIONS counts as missing; an empty array returns true.
        return permissions.all {
            ContextCompat.checkSelfPermission(
                context,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    companion object {
        /**
         * Every returned permission is offered to all five handlers, and each acts only on its own
         * permission names, so a single permission changes the result at most once.
         */
        private fun dispatchPermissionResults(
            manager: PermissionManager,
            activity: Activity,
            handler: Handler,
            permissions: Array<String>,
            grantedResults: IntArray,
        ) {
            val permissionResult = PermissionResult()
            // An empty grant array, which Android delivers when the request is interrupted, leads
            // to no handler call at all.
            if (grantedResults.isNotEmpty()) {
                // Iterates over grantedResults indices and reads permissions at the same index, so
                // the two arrays must line up; a shorter permissions array would throw.
                for (index in grantedResults.indices) {
                    val permission = permissions[index]
                    manager.handleCameraResult(
                        activity,
                        permission,
                        permissionResult,
                        grantedResults[index],
                    )
                    manager.handleMicrophoneResult(
                        activity,
                        permission,
                        permissionResult,
                        grantedResults[index],
                    )
                    manager.handleStorageResult(
                        activity,
                        permission,
                        permissionResult,
                        grantedResults[index],
                    )
                    manager.handleDeviceStateResult(
                        activity,
                        permission,
                        permissionResult,
                        grantedResults[index],
                    )
                    manager.handleLocationStateResult(
                        activity,
                        permission,
                        permissionResult,
                        grantedResults[index],
                    )
                }

                // deniedString ends up holding the text for the last permission, in array order,
                // that was denied with no rationale; for CAMERA then RECORD_AUDIO both denied that
                // way, the microphone text wins.
                handler.result(permissionResult)
            }
        }
    }

    /**
     * Only ACCESS_COARSE_LOCATION is matched, and granting it changes nothing in the result; any
     * other permission, fine location included, returns true untouched.
     */
    private fun handleLocationStateResult(
        activity: Activity,
        permission: String,
        builder: PermissionResult,
        grantResult: Int,
    ): Boolean {
        return if (permission == Manifest.permission.ACCESS_COARSE_LOCATION) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                true
            } else {
                val shouldShowRequestRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                // A denial with no rationale to show gets the fixed denied text, while a denial
                // that still allows a rationale leaves deniedString as it was.
                if (!shouldShowRequestRationale) {
                    builder.deniedString = StringUtils.getPermissionStringFromStrings(
                        activity.getString(R.string.permission_denied_header),
                        activity.getString(R.string.permission_denied_location_description)
                    )
                    false
                } else {
                    shouldShowRequestRationale
                }
            }
        } else {
            true
        }
    }

    /**
     * Granting CAMERA clears deviceState.camera; the method returns true for grants, for other
     * permissions and for denials that still allow a rationale.
     */
    private fun handleCameraResult(
        activity: Activity,
        permission: String,
        builder: PermissionResult,
        grantResult: Int,
    ): Boolean {
        return if (permission == Manifest.permission.CAMERA) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                builder.deviceState.camera = false
                true
            } else {
                val shouldShowRequestRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                if (!shouldShowRequestRationale) {
                    builder.deniedString = StringUtils.getPermissionStringFromStrings(
                        activity.getString(R.string.permission_denied_header),
                        activity.getString(R.string.permission_denied_camera_description)
                    )
                }

                shouldShowRequestRationale
            }
        } else {
            true
        }
    }

    /**
     * Same pattern as the camera handler, for RECORD_AUDIO and the microphone flag.
     */
    private fun handleMicrophoneResult(
        activity: Activity,
        permission: String,
        builder: PermissionResult,
        grantResult: Int,
    ): Boolean {
        return if (permission == Manifest.permission.RECORD_AUDIO) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                builder.deviceState.microphone = false
                true
            } else {
                val shouldShowRequestRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                if (!shouldShowRequestRationale) {
                    builder.deniedString = StringUtils.getPermissionStringFromStrings(
                        activity.getString(R.string.permission_denied_header),
                        activity.getString(R.string.permission_denied_microphone_description)
                    )
                }

                shouldShowRequestRationale
            }
        } else {
            true
        }
    }

    private fun handleStorageResult(
        activity: Activity,
        permission: String,
        builder: PermissionResult,
        grantResult: Int,
    ): Boolean {
        // Both storage permissions map onto the single storage flag, so granting either one clears
        // it.
        if (permission == Manifest.permission.READ_EXTERNAL_STORAGE
            || permission == Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) {
            return if (grantResult == PackageManager.PERMISSION_GRANTED) {
                builder.deviceState.storage = false

                true
            } else {
                val shouldShowRequestRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                if (!shouldShowRequestRationale) {
                    builder.deniedString = StringUtils.getPermissionStringFromStrings(
                        activity.getString(R.string.permission_denied_header),
                        activity.getString(R.string.permission_denied_storage_description)
                    )
                    false
                } else {
                    shouldShowRequestRationale
                }
            }
        }

        // Reached only for permissions that are not storage permissions.
        return true
    }

    private fun handleDeviceStateResult(
        activity: Activity,
        permission: String,
        result: PermissionResult,
        grantResult: Int,
    ): Boolean {
        // Only READ_PHONE_STATE is matched, and granting it clears deviceState.phoneState.
        return if (permission == Manifest.permission.READ_PHONE_STATE) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                result.deviceState.phoneState = false
                true
            } else {
                val shouldShowRequestRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        activity,
                        permission
                    )
                if (!shouldShowRequestRationale) {
                    result.deniedString = StringUtils.getPermissionStringFromStrings(
                        activity.getString(R.string.permission_denied_header),
                        activity.getString(R.string.permission_denied_phone_state_description)
                    )
                    false
                } else {
                    shouldShowRequestRationale
                }
            }
        } else {
            true
        }
    }
}
