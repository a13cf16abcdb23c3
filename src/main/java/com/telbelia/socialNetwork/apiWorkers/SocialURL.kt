/*
 * Lists the social login routes, each holding the session path SocialLoginApi sends to.
 */
package com.telbelia.socialNetwork.apiWorkers

enum class SocialURL(val domain: String) {
    VK("sessions/vk"),
    FB("sessions/fb"),
    RECEIPT("sessions/android_subscription")
}
