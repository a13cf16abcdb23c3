// Stand-in for VK's Android SDK (com.vk.api.sdk), which no registry serves: the sign-in service is not
// rebuilt. login() opens no VK screen, so no result ever reaches the callback.
package com.vk.api.sdk

import android.app.Activity
import android.content.Intent
import com.vk.api.sdk.auth.VKAuthCallback
import com.vk.api.sdk.auth.VKScope

object VK {
    fun login(activity: Activity, scopes: Collection<VKScope> = emptyList()) {}

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: VKAuthCallback): Boolean = false
}
