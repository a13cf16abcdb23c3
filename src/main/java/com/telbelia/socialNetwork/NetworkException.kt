/*
 * Open base for network errors, carrying a message and an optional numeric code.
 */
package com.telbelia.socialNetwork

open class NetworkException(message: String, var code: Int? = null): Exception(message)
