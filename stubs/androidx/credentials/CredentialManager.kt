// Stand-in for Jetpack Credential Manager's entry point (androidx.credentials.CredentialManager of the served
// androidx.credentials:credentials, whose other classes stay in use): here its requests would go to Android's
// credential service, which never answers on this host, and no Google account provider (Play services) is there.
// It answers a request for a Google ID token as that provider does, for the Google account set for the run (the
// system property `google.account`, see com/google/android/gms/auth/api/identity/Identity.kt); with no account set
// the user dismisses the account picker. It stands before the served class of the same name: stubs/ is compiled
// into the app's classes, which come before the libraries' classes on the class path.
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

interface CredentialManager {
    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        @JvmStatic
        fun create(context: Context): CredentialManager = object : CredentialManager {
            override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
                if (request.credentialOptions.none { it is GetGoogleIdOption || it is GetSignInWithGoogleOption }) throw NoCredentialException()
                val account = System.getProperty(Identity.ACCOUNT_PROPERTY)
                if (account.isNullOrEmpty()) throw GetCredentialCancellationException()
                // The ID token names the account; the backend stand-in reads the access token (Identity).
                return GetCredentialResponse(
                    GoogleIdTokenCredential.Builder().setId("$account@google.example").setIdToken(account).build()
                )
            }
        }
    }
}
