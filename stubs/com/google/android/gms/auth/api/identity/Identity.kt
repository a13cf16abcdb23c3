// Stand-in for Google Play services' authorization API (com.google.android.gms:play-services-auth, left out of the
// build: these are all of its classes that the app uses). Play services are not on this host, so the served client
// fails with API_NOT_CONNECTED. The device's Google account is the one set for the run, the system property
// `google.account`: authorize grants it the requested scopes at once (no consent screen) and hands back an access
// token, the account name itself, which the backend stand-in takes as the Google user. With no account set it
// answers SIGN_IN_REQUIRED, as Play services do on a device with no Google account.
package com.google.android.gms.auth.api.identity

import android.accounts.Account
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

object Identity {
    const val ACCOUNT_PROPERTY = "google.account"

    @JvmStatic
    fun getAuthorizationClient(activity: Activity): AuthorizationClient = object : AuthorizationClient {
        override fun authorize(request: AuthorizationRequest): Task<AuthorizationResult> {
            val account = System.getProperty(ACCOUNT_PROPERTY)
            if (account.isNullOrEmpty()) return Tasks.forException(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
            return Tasks.forResult(AuthorizationResult(account, null, request.requestedScopes.map { it.scopeUri }))
        }

        // Only a consent screen's result intent holds a result, and this stand-in shows none.
        override fun getAuthorizationResultFromIntent(intent: Intent?): AuthorizationResult =
            throw ApiException(Status(CommonStatusCodes.INTERNAL_ERROR))
    }
}

interface AuthorizationClient {
    fun authorize(request: AuthorizationRequest): Task<AuthorizationResult>

    fun getAuthorizationResultFromIntent(intent: Intent?): AuthorizationResult
}

class AuthorizationRequest(val requestedScopes: List<Scope>, val account: Account?) {
    class Builder {
        private var scopes = emptyList<Scope>()
        private var account: Account? = null

        fun setRequestedScopes(requestedScopes: List<Scope>) = apply { scopes = requestedScopes }

        fun setAccount(account: Account) = apply { this.account = account }

        fun build() = AuthorizationRequest(scopes, account)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

class AuthorizationResult(val accessToken: String?, val pendingIntent: PendingIntent?, val grantedScopes: List<String>) {
    fun hasResolution() = pendingIntent != null
}
