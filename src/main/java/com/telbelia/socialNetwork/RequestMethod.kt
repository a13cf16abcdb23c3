/*
 * Lists the four HTTP verbs a request can use.
 */
package com.telbelia.socialNetwork

enum class RequestMethod {
    GET, POST, PUT, DELETE
}
