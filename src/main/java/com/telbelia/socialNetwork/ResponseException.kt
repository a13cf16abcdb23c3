/*
 * NetworkException subtype for the response side that adds nothing beyond message and code.
 */
package com.telbelia.socialNetwork

class ResponseException(message: String, code: Int? = null): NetworkException(message, code)
