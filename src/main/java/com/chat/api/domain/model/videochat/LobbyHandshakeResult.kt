/*
 * Outcome of a lobby handshake: a Success holding the answer, or one of three Failure kinds.
 */
package com.chat.api.domain.model.videochat

sealed class LobbyHandshakeResult {
    data class Success(val answer: String) : LobbyHandshakeResult()

    /**
     * Being sealed and nested, Failure lets one when branch cover all three error cases together.
     */
    sealed class Failure : LobbyHandshakeResult() {
        data class ClientError(val message: String?) : Failure()
        data class Failed(val cause: Throwable, val httpCode: Int?) : Failure()

        data class Closed(val code: Int, val reason: String) : Failure()
    }
}
