/*
 * VK sign-in outcome: either an access token or the authentication exception.
 */
package com.telnolia.tv.features.login

import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.exceptions.VKAuthException

sealed interface VKResult {
    data class Success(val token: VKAccessToken) : VKResult
    data class Error(val error: VKAuthException) : VKResult
}
