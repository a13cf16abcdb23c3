// Stand-in for VK's sign-in screen (see com/vk/api/sdk/VK.kt): no VK service is reached. It signs in as the
// VK account set for the run, the system property `vk.account`, and returns that account's token: the
// account name itself, which the backend stand-in takes as the VK user. With no account set the user
// cancels.
package com.vk.api.sdk.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class VKAuthActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val account = System.getProperty(ACCOUNT_PROPERTY)
        if (account.isNullOrEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ACCESS_TOKEN, account).putExtra(EXTRA_EMAIL, "$account@vk.example"))
        }
        finish()
    }

    companion object {
        const val ACCOUNT_PROPERTY = "vk.account"
        const val EXTRA_ACCESS_TOKEN = "access_token"
        const val EXTRA_EMAIL = "email"
    }
}
