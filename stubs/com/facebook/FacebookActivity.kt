// Stand-in for Facebook's sign-in screen (com.facebook.FacebookActivity of facebook-common, which is left out of
// the build with the rest of Facebook Login: see login/LoginManager.kt): its web login dialog cannot load here.
// It signs in as the Facebook account set for the run, the system property `fb.account`, and returns that
// account's token (the account name itself, which the backend stand-in takes as the Facebook user) with the
// permissions asked for. With no account set the user cancels.
package com.facebook

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class FacebookActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = System.getProperty(ACCOUNT_PROPERTY)
        if (account.isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            // It grants the permissions that the app asked for.
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ACCESS_TOKEN, account)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, intent.getStringArrayListExtra(EXTRA_PERMISSIONS)))
        }
        finish()
    }

    companion object {
        const val ACCOUNT_PROPERTY = "fb.account"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        const val EXTRA_PERMISSIONS = "permissions"
    }
}
