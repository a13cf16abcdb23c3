/*
 * Forwards errors to Firebase Crashlytics. When a trace id is given, recordFacebookException first
 * tags the session with it as both a custom key and the user id. It then writes one message to the
 * log and records it as a new Exception, so that exception's stack trace is this method's, not the
 * original's. Finally it asks Crashlytics to send unsent reports.
 */
package com.telnolia.tv.core.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

object ErrorHelper {
    fun recordException(exception: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }

    fun recordFacebookException(exception: Throwable, traceId: String? = null) {
        var traceId = traceId
        if (traceId != null) {
            FirebaseCrashlytics.getInstance().setCustomKey("userId", traceId)
            FirebaseCrashlytics.getInstance().setUserId(traceId)
        } else {
            // A null id becomes empty so the message reads "traceId:" rather than "traceId:null".
            traceId = ""
        }
        FirebaseCrashlytics.getInstance()
            .log("traceId:$traceId \n Facebook flow: \n ${exception.message}; \n${exception.localizedMessage}")
        FirebaseCrashlytics.getInstance()
            .recordException(Exception("traceId:$traceId \n Facebook flow: \n ${exception.message}; \n${exception.localizedMessage}"))
        FirebaseCrashlytics.getInstance().sendUnsentReports()
    }
}
