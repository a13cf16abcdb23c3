/*
 * Suspends a caller until a consent screen, started from a PendingIntent, reports back, and turns
 * the result into a ConsentOutcome. requestConsent moves to the main dispatcher, registers a
 * result callback under a fresh registry key, adds a destroy observer, then launches. The first of
 * the result callback, the observer or cancellation decides the outcome. A finally block removes
 * the observer and unregisters the launcher on every path.
 */
package com.chat.api.data.repository.google

import android.app.Activity
import android.app.PendingIntent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.chat.api.log.ChatApiLog
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs Google's consent screen through the Activity Result API. Every launcher and lifecycle
 * observer registered here is removed again on every path.
 */
class ActivityResultConsentLauncher(
    private val activity: ComponentActivity,
    private val dispatcherMain: CoroutineDispatcher,
) : GoogleConsentLauncher {

    override suspend fun requestConsent(intent: PendingIntent): ConsentOutcome {
        return withContext(dispatcherMain) {
            // Checked before anything is registered, so this early return leaves nothing to clean
            // up.
            if (activity.isFinishing || activity.isDestroyed) {
                ChatApiLog.w(TAG, "consent requested on a finishing activity")
                return@withContext ConsentOutcome.HostDestroyed
            }
            // Kept outside the suspend block so finally can release whatever was registered,
            // whether the wait ends normally or is cancelled.
            var launcher: ActivityResultLauncher<IntentSenderRequest>? = null
            var observer: DefaultLifecycleObserver? = null

            try {
                // Resumed at most once: the callback and the observer both return early once the
                // continuation is inactive, and a cancelled caller ends it without either.
                suspendCancellableCoroutine<ConsentOutcome> { continuation ->
                    val registered = activity.activityResultRegistry.register(
                        nextKey(),
                        ActivityResultContracts.StartIntentSenderForResult(),
                    ) { result ->
                        // A result can arrive after the call already finished; drop it rather
                        // than resume twice.
                        if (!continuation.isActive) {
                            ChatApiLog.w(TAG, "consent result arrived after the call finished; ignored")
                            return@register
                        }
                        ChatApiLog.i(TAG, "consent screen returned resultCode=${result.resultCode}")
                        continuation.resume(
                            if (result.resultCode == Activity.RESULT_OK) {
                                ConsentOutcome.Returned(result.data)
                            } else {
                                ConsentOutcome.Cancelled
                            },
                        )
                    }
                    // Stored before the observer is added, so a throw from addObserver still
                    // leaves the launcher for finally to unregister.
                    launcher = registered

                    val destroyObserver = object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            if (!continuation.isActive) return
                            ChatApiLog.w(TAG, "activity destroyed during google consent")
                            // Ends the wait even if no result ever arrives; a result that comes
                            // later is dropped by the isActive guard in the callback.
                            continuation.resume(ConsentOutcome.HostDestroyed)
                        }
                    }
                    observer = destroyObserver
                    activity.lifecycle.addObserver(destroyObserver)

                    // Re-check: the call may already have finished by now.
                    if (continuation.isActive) {
                        registered.launch(IntentSenderRequest.Builder(intent.intentSender).build())
                    }
                }
            } finally {
                // Without NonCancellable, a cancelled caller could skip this cleanup and leave the
                // observer and launcher registered.
                withContext(NonCancellable) {
                    observer?.let { activity.lifecycle.removeObserver(it) }
                    launcher?.unregister()
                }
            }
        }
    }

    private companion object {
        const val TAG = "GoogleSignIn"
        const val KEY_PREFIX = "com.chat.api.google_signin_consent"

        // A per-process tag plus a running sequence keeps registry keys unique.
        val processTag: String = UUID.randomUUID().toString()

        /**
         * Shared by every instance in the process; incrementAndGet gives concurrent calls distinct
         * numbers.
         */
        val sequence = AtomicInteger()

        /**
         * Successive calls yield keys ending in #1, #2 and so on, so overlapping requests never
         * share a registry entry.
         */
        fun nextKey(): String =
            "$KEY_PREFIX#$processTag#${sequence.incrementAndGet()}"
    }
}
