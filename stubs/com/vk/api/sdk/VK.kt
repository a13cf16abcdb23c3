// Stand-in for VK's Android SDK (com.vk.api.sdk), which no registry serves: the sign-in service is not
// rebuilt. login() opens the stand-in VK sign-in screen (ui/VKAuthActivity), which signs in as the VK
// account set for the run and hands its token back as the screen's result.
package com.vk.api.sdk

import android.app.Activity
import android.content.Intent
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.exceptions.VKAuthException
import com.vk.api.sdk.ui.VKAuthActivity

object VK {
    const val AUTH_REQUEST_CODE = 282

    fun login(activity: Activity, scopes: Collection<VKScope> = emptyList()) {
        activity.startActivityForResult(Intent(activity, VKAuthActivity::class.java), AUTH_REQUEST_CODE)
    }

    /** Hands the sign-in screen's result to [callback]; false for another request's result. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VKAuthCallback): Boolean {
        if (requestCode != AUTH_REQUEST_CODE) return false
        val token = data?.getStringExtra(VKAuthActivity.EXTRA_ACCESS_TOKEN)
        if (resultCode == Activity.RESULT_OK && token != null) {
            callback.onLogin(VKAccessToken(token, data.getStringExtra(VKAuthActivity.EXTRA_EMAIL)))
        } else {
            callback.onLoginFailed(VKAuthException("VK sign-in cancelled"))
        }
        return true
    }
}
