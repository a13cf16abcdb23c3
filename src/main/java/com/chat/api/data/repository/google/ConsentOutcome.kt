/*
 * Lists the three ways a consent request can end, so a when over ConsentOutcome must handle each
 * case.
 */
package com.chat.api.data.repository.google

import android.content.Intent

/**
 * What happened on Google's account-consent screen.
 *
 * - [Cancelled]: the screen returned without `RESULT_OK`.
 * - [Returned]: the screen returned `RESULT_OK` and handed back its data, which may be null.
 *   The caller must read the credential itself to find out whether an account was chosen.
 * - [HostDestroyed]: the host activity was finishing or got destroyed while consent was
 *   requested. Kept distinct from [Cancelled].
 */
sealed interface ConsentOutcome {
    /**
     * data is null when the screen sent no Intent back.
     */
    data class Returned(val data: Intent?) : ConsentOutcome

    data object Cancelled : ConsentOutcome

    data object HostDestroyed : ConsentOutcome
}
