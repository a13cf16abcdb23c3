package com.chat.api.domain.model

/**
 * The backend's session routes, one a sign-in provider, relative to NetworkConfig.socialUrl. The
 * older com.telbelia copy lacks GOOGLE.
 */
enum class SocialURL(val domain: String) {
    VK("sessions/vk"),
    FB("sessions/fb"),
    GOOGLE("sessions/google"),
    RECEIPT("sessions/android_subscription")
}
