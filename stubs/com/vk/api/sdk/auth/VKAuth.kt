// Stand-in for VK's Android SDK auth types (com.vk.api.sdk.auth): see com/vk/api/sdk/VK.kt.
package com.vk.api.sdk.auth

import com.vk.api.sdk.exceptions.VKAuthException

enum class VKScope { EMAIL, FRIENDS, STATUS, PHOTOS, OFFLINE }

class VKAccessToken(val accessToken: String, val email: String? = null)

interface VKAuthCallback {
    fun onLogin(token: VKAccessToken)
    fun onLoginFailed(authException: VKAuthException)
}
