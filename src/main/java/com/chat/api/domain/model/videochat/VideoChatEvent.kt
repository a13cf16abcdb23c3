/*
 * Defines the closed set of events a video chat connection can report: connection and login state,
 * online counts, dialog start and end, session description, ICE candidate and TURN credential
 * signaling, admin streams, moderation and screenshot requests. Because the interface is sealed, a
 * when over it can be exhaustive; cases without payload are data objects, the rest data classes.
 */
package com.chat.api.domain.model.videochat

sealed interface VideoChatEvent {
    data object Connected : VideoChatEvent
    data object LoggedIn : VideoChatEvent
    data class LoginFailed(val reason: LoginFailure) : VideoChatEvent
    data class OnlineUsers(val count: Long) : VideoChatEvent
    data class TranslationToken(val token: String) : VideoChatEvent
    /**
     * All fields are nullable and the close code and reason default to null, so a disconnect can
     * be reported with only a cause or with nothing.
     */
    data class Disconnected(val cause: Throwable?, val closeCode: Int? = null, val reason: String? = null) : VideoChatEvent
    data class Kicked(val reason: Int) : VideoChatEvent
    data object KickedByOtherClient : VideoChatEvent
    data class ProtocolError(val opCode: String, val raw: String) : VideoChatEvent

    data class DialogBegan(val dialog: BeginDialog, val dialogData: DialogData?) : VideoChatEvent

    data class DialogDataUpdated(val dialogData: DialogData) : VideoChatEvent
    data class SessionDescriptionReceived(val pairId: Long, val description: SessionDescriptionData) : VideoChatEvent
    /**
     * Decode failures keep only the pairId, not the unreadable payload.
     */
    data class SessionDescriptionUnreadable(val pairId: Long) : VideoChatEvent
    data class IceCandidates(val pairId: Long, val candidates: List<IceCandidateData>) : VideoChatEvent
    data class IceDecodeFailed(val pairId: Long) : VideoChatEvent
    data class TurnCredentialsReceived(val credentials: TurnCredentials) : VideoChatEvent
    data class AdminStreamRequested(val config: AdminConfig) : VideoChatEvent
    /**
     * Keyed by adminId rather than pairId.
     */
    data class AdminSessionDescription(
        val adminId: Long,
        val description: SessionDescriptionData
    ) : VideoChatEvent
    data class AdminIceCandidate(val candidate: IceCandidateData) : VideoChatEvent
    data class ChatMessage(val text: String, val pairId: Long) : VideoChatEvent

    data class NoFaceDataReceived(val data: NoFaceData) : VideoChatEvent
    data class InterlocutorScreenshotRequested(val pairId: Long) : VideoChatEvent
    data class ScreenshotRequested(val request: RequestedVideoFrameData) : VideoChatEvent

    data object Reported : VideoChatEvent

    data class ReconnectImpossible(val pairId: Long) : VideoChatEvent
    data class DialogEnded(val continueDialog: Boolean) : VideoChatEvent
}
