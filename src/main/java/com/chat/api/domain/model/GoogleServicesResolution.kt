/*
 * Shows a Play Services resolution dialog for an unavailable-services login error or availability
 * result. The extension unwraps the error and falls through to the default-dialogs overload, which
 * delegates to the overload taking ResolutionDialogs. True means a dialog was posted to the UI
 * thread, not that it appeared.
 */
package com.chat.api.domain.model

import android.app.Activity
import com.chat.api.domain.model.results.NetworkError

const val PLAY_SERVICES_RESOLUTION_REQUEST: Int = 9401

fun NetworkError.showPlayServicesResolutionDialog(
	activity: Activity,
	requestCode: Int = PLAY_SERVICES_RESOLUTION_REQUEST
): Boolean {
	val availability = (this as? NetworkError.SocialLoginError.ServicesUnavailable)?.availability ?: return false
	return showResolutionDialog(availability, activity, requestCode)
}

fun showResolutionDialog(
	unavailable: GoogleServicesAvailability.Unavailable,
	activity: Activity,
	requestCode: Int = PLAY_SERVICES_RESOLUTION_REQUEST
): Boolean {
	return showResolutionDialog(unavailable, activity, requestCode, GmsResolutionDialogs.INSTANCE)
}

fun showResolutionDialog(
	unavailable: GoogleServicesAvailability.Unavailable,
	activity: Activity,
	requestCode: Int,
	dialogs: ResolutionDialogs
): Boolean {
	if (!unavailable.isUserResolvable) return false

	val statusCode = unavailable.statusCode
	activity.runOnUiThread {
		// The activity may finish before the posted block runs, so showing is skipped, though the
		// caller already got true.
		if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
		dialogs.dialogFor(activity, statusCode, requestCode)?.show()
	}
	return true
}
