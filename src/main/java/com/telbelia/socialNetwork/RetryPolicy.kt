/*
 * Holds retry settings: retryCount starts at maxRetryCount (3), and the delay starts at one second
 * with a 1.5 multiplier and a three-second cap.
 */
package com.telbelia.socialNetwork

class RetryPolicy(
    var isUsed: Boolean = false,
    val maxRetryCount: Int = 3,
    var retryCount: Int = maxRetryCount,
    var retryDelay: Long = 1_000L,
    val retryMultiplier: Float = 1.5f,
    val maxRetryDelay: Long = 3_000L,
    var settings: OkHTTPSettings = OkHTTPSettings()
)
