// Stand-in for VK's Android SDK exception type: see com/vk/api/sdk/VK.kt.
package com.vk.api.sdk.exceptions

class VKAuthException(message: String? = null) : Exception(message)
