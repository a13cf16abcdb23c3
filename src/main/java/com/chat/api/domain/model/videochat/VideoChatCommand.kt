package com.chat.api.domain.model.videochat

import com.google.gson.JsonObject

/**
 * What the client sends on the videochat socket: each command goes out as its three-letter op code
 * followed by the JSON that VideoChatCommandEncoder builds.
 */
sealed class VideoChatCommand(val opCode: String) {
    data object Next : VideoChatCommand("NXT")
    data object Stop : VideoChatCommand("DEA")
    data object MiddleFingerDetected : VideoChatCommand("HEP")
    data object RefreshTurnCredentials : VideoChatCommand("GTC")

    /** [base] is the lobby's login object, sent with the extra user and dialog data added. */
    data class Login(val base: JsonObject, val extraUserData: ExtraUserData?, val dialogData: DialogData?) : VideoChatCommand("LOG")
    data class UpdateExtraUserData(val extraUserData: ExtraUserData) : VideoChatCommand("UED")
    data class SendScreenshot(val response: VideoFrameResponse) : VideoChatCommand("PIC")
    data class ContinueDialog(val pairId: Long) : VideoChatCommand("CGD")
    data class SendChatMessage(val text: String, val pairId: Long) : VideoChatCommand("CHT")
    data class SetCountryFilter(val countryCode: String, val preferMale: Boolean, val preferFemale: Boolean) : VideoChatCommand("FIL")
    data class ReportUser(val pairId: Long) : VideoChatCommand("REU")
    data class UpdateDialogData(val dialogData: DialogData) : VideoChatCommand("UDD")
    data class SendInterlocutorScreenshot(val pairId: Long, val base64Image: String) : VideoChatCommand("GPP")
    data class SendSessionDescription(val description: SessionDescriptionData, val pairId: Long) : VideoChatCommand("WRD")
    data class SendIceCandidates(val candidates: List<IceCandidateData>, val pairId: Long) : VideoChatCommand("ICE")
    data class SendAdminSessionDescription(val description: SessionDescriptionData, val adminId: Long) : VideoChatCommand("OWD")
    data class SendAdminIceCandidate(val candidate: IceCandidateData, val adminId: Long) : VideoChatCommand("OIC")
}
