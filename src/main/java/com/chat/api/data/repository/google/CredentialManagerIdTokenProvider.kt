/*
 * Asks the credential manager for a Google ID token, then accepts the result only if it is one of
 * two known Google credential types. Each attempt goes through getCredential with a single option.
 * The returned payload is parsed into a GoogleIdToken. The caller's context drives whatever UI the
 * manager shows.
 */
package com.chat.api.data.repository.google

import android.content.Context
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.NoCredentialException
import com.chat.api.log.ChatApiLog
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

/**
 * [GoogleIdTokenProvider] backed by the Credential Manager SDK.
 *
 * The call tries the Google ID option first and, only when it offers no credential
 * ([NoCredentialException]), falls back to the [GetSignInWithGoogleOption] "Sign in with Google" flow.
 *
 * It returns the raw Google ID token and its email.
 */
class CredentialManagerIdTokenProvider(
    private val credentialManager: CredentialManager,
) : GoogleIdTokenProvider {

    /**
     * Puts exactly one option in each request, so every attempt offers only one kind of sign-in
     * UI. Any exception from the manager reaches the caller unchanged.
     */
    private suspend fun getCredential(option: CredentialOption, context: Context): Credential {
        val request = GetCredentialRequest.Builder()
            .addCredentialOption(option)
            .build()
        return credentialManager.getCredential(context, request).credential
    }

    override suspend fun requestIdToken(serverClientId: String, nonce: String?, context: Context): GoogleIdToken {
        // An empty client ID fails fast with IllegalArgumentException, before any UI is shown.
        require(serverClientId.isNotEmpty()) { "serverClientId should not be empty" }

        // Only NoCredentialException starts the second attempt. Other failures, such as the user
        // cancelling, propagate. Both attempts pass the same nonce, including null.
        val credential = try {
            getCredential(
                GetGoogleIdOption.Builder()
                    .setServerClientId(serverClientId)
                    .setNonce(nonce)
                    .build(),
                context,
            )
        } catch (e: NoCredentialException) {
            ChatApiLog.w(TAG, "the sheet has no credential to offer (${e.message}); asking the button flow")
            getCredential(
                GetSignInWithGoogleOption.Builder(serverClientId)
                    .setNonce(nonce)
                    .build(),
                context,
            )
        }

        // Either flow's result is checked here. Anything other than a CustomCredential of the two
        // Google types throws, carrying the received type string.
        if (credential !is CustomCredential || credential.type !in GOOGLE_ID_TOKEN_TYPES) {
            throw UnexpectedCredentialTypeException(credential.type)
        }

        val idToken = GoogleIdTokenCredential.createFrom(credential.data)
        // The credential's id, the account email, fills the email field.
        return GoogleIdToken(idToken.idToken, idToken.id)
    }

    private companion object {
        const val TAG = "GoogleSignIn"

        /** Both Google ID-token credential types carry the same `GoogleIdTokenCredential` payload. */
        val GOOGLE_ID_TOKEN_TYPES = setOf(
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL",
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_SIWG_CREDENTIAL",
        )
    }
}
