/*
 * Reports exceptions to Firebase Crashlytics. The Facebook variant also tags the user, logs a
 * breadcrumb, records a new Exception built from the message and flushes unsent reports.
 */
package com.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object ErrorHelper{
    fun recordException(exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    fun recordFacebookException(exception: Throwable, userId: String? = null) {
        // A null userId gives an empty trace id and leaves the Crashlytics user unset.
        val traceID: String = userId?: ""
        if (userId!=null){
            FirebaseCrashlytics.getInstance().setCustomKey("userId", userId)
            FirebaseCrashlytics.getInstance().setUserId(userId)
        }
        FirebaseCrashlytics.getInstance().log("traceId:$traceID" + " \n Facebook flow: \n " + exception.message + "; \n" + exception.localizedMessage)
        FirebaseCrashlytics.getInstance().recordException(Exception("traceId:$traceID" + " \n Facebook flow: \n " + exception.message + "; \n" + exception.localizedMessage))
        FirebaseCrashlytics.getInstance().sendUnsentReports()
    }
}
