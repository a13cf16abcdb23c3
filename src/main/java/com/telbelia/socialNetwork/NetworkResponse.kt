/*
 * Result wrapper in which Success holds data of type T and Error holds a NetworkException.
 */
package com.telbelia.socialNetwork

sealed class NetworkResponse<out T> {
    data class Success<out T>(val data: T): NetworkResponse<T>()
    data class Error(val data: NetworkException): NetworkResponse<Nothing>()
}
