package com.chat.api.data.repository.google;

import android.app.PendingIntent;

import kotlin.coroutines.Continuation;

public interface GoogleConsentLauncher {
    /**
     * Launches the consent [PendingIntent] and suspends until it returns,
     * yielding [ConsentOutcome].
     */
    Object requestConsent(PendingIntent pendingIntent, Continuation<? super ConsentOutcome> continuation);
}
