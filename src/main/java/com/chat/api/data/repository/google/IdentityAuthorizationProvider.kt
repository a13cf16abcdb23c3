/*
 * Requests OAuth scopes through the Play Services AuthorizationClient and turns each result into a
 * GoogleAuthorization holding the access token, pending intent and granted scopes. The public
 * authorize can pin the request to a Google account built from accountId. If the pinned call fails
 * with an ApiException whose status is outside a fixed set, it retries once without pinning.
 * readResult maps the Intent returned from the pending intent through the same converter.
 */
package com.chat.api.data.repository.google

import android.accounts.Account
import android.content.Intent
import com.chat.api.log.ChatApiLog
import com.google.android.gms.auth.api.identity.AuthorizationClient
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.tasks.await

/**
 * [GoogleAuthorizationProvider] backed by Play Services Identity authorization.
 */
internal class IdentityAuthorizationProvider(
    private val authorizationClient: AuthorizationClient,
    private val bindToAccount: Boolean = true,
) : GoogleAuthorizationProvider {

    override suspend fun authorize(
        scopes: List<String>,
        accountId: String?,
    ): GoogleAuthorization {
        // Only pin to an account when binding is enabled and an account name was given.
        val emailToBind = accountId?.takeIf { bindToAccount && it.isNotEmpty() }
        val account = emailToBind?.let { Account(it, GOOGLE_ACCOUNT_TYPE) }
        // An unpinned first request has no fallback, so its exceptions reach the caller directly.
        if (account == null) return authorize(scopes, account = null)
        return try {
            authorize(scopes, account)
        } catch (e: CancellationException) {
            // Rethrown so that cancelling the awaiting coroutine is never handled as an
            // authorization failure.
            throw e
        } catch (e: ApiException) {
            val code = e.status.statusCode
            // A status such as 8, which is in the set, is rethrown, while one such as 4, which is
            // not, leads to the unpinned retry.
            if (code in NON_ACCOUNT_STATUS_CODES) {
                // These failures are not about which account was pinned, so an unpinned
                // retry would not help; rethrow instead.
                ChatApiLog.w(
                    TAG,
                    "pinned authorize failed with ${e.status.statusCode}; not retrying " +
                            "unpinned - this failure is not about account resolution",
                )
                throw e
            }
            // Binding to the selected account failed; fall back to the unpinned flow. The
            // access token may then belong to a different account than the ID token.
            ChatApiLog.w(
                TAG,
                "authorize pinned to the selected account failed (${e.status.statusCode}); " +
                        "retrying unpinned - the access token may come back for a different " +
                        "account than the ID token",
            )
            // This is the only retry, and any exception it throws replaces the original one for
            // the caller.
            authorize(scopes, account = null)
        }
    }

    override fun readResult(data: Intent?): GoogleAuthorization {
        val result = authorizationClient.getAuthorizationResultFromIntent(data)
        return toGoogleAuthorization(result)
    }

    private suspend fun authorize(scopes: List<String>, account: Account?): GoogleAuthorization {
        val request = AuthorizationRequest.builder()
            .setRequestedScopes(scopes.map { Scope(it) })
            .apply { account?.let { setAccount(it) } }
            .build()
        // await suspends until the Task completes and throws the task's failure, such as the
        // ApiException caught above.
        val result = authorizationClient
            .authorize(request)
            .await()
        return toGoogleAuthorization(result)
    }

    /**
     * The fields are copied as they are with no check of which is set, so callers decide between
     * using the token and launching pendingIntent.
     */
    private fun toGoogleAuthorization(result: AuthorizationResult) = GoogleAuthorization(
        result.accessToken,
        result.pendingIntent,
        result.grantedScopes,
    )

    private companion object {
        const val TAG = "GoogleSignIn"

        const val GOOGLE_ACCOUNT_TYPE = "com.google"

        /**
         * Status codes of a pinned failure that is not about account resolution; these are
         * rethrown instead of retried unpinned.
         */
        val NON_ACCOUNT_STATUS_CODES = setOf(7, 8, 15, 16, 14, 17, 19, 20, 22, 21)
    }
}
