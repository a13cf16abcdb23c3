/*
 * Builds the ICE server lists and media constraints used to set up a WebRTC peer connection.
 * setupCredentials caches a TURN user name and password, and addTurnFromBeginDialog and
 * getAdminServer read that cache when they create TURN entries, so credentials must be set before
 * either is called. Each TURN host becomes two entries, one forcing UDP and one forcing TCP, both
 * on the port from KeyHolder.keyMaterial. Audio constraints are copied pair by pair from an
 * AudioConstraints object.
 */
package com.utils

import com.talladex.shared.features.videochat.webrtc.data.AdminConfig
import com.talladex.shared.features.videochat.webrtc.data.AudioConstraints
import com.utils.log.LogUtils
import crypto.KeyProvider as KeyHolder
import logging.AppLogger
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection

object WebRTCSignalingConfiguration {

    /**
     * Returns a new list on every call, holding a single STUN entry, so callers can append TURN
     * entries without changing any other list.
     */
    private fun defaultIceServers(): MutableList<PeerConnection.IceServer> {
        return mutableListOf<PeerConnection.IceServer>().apply {
            add(
                PeerConnection.IceServer("stun:stun.l.google.com:19302")
            )
        }
    }

    /**
     * Makes DTLS-SRTP key agreement optional, and makes offers that ask to receive both audio and
     * video mandatory.
     */
    private fun defaultPcConstraints(): MediaConstraints = MediaConstraints().apply {
        optional.add(MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"))

        mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveAudio",
                "true"
            )
        )
        mandatory.add(
            MediaConstraints.KeyValuePair(
                "OfferToReceiveVideo",
                "true"
            )
        )
    }

    private fun defaultPcDetectConstraints(): MediaConstraints = MediaConstraints().apply {
        optional.add(
            MediaConstraints.KeyValuePair("googIPv6", "false")
        )

        mandatory.add(
            MediaConstraints.KeyValuePair(
                "googIPv6",
                "false"
            )
        )
    }

    /**
     * Built once when the object is first used; every caller shares this one instance, so changing
     * its lists affects all of them.
     */
    val peerConnectionConstraints: MediaConstraints = defaultPcConstraints()

    /**
     * Used by getAdminServer when AdminConfig has no turnAddress; the transport suffixes are
     * appended there, so this value must not already contain one.
     */
    var defaultTurnServerForAdmin = "turn:203.0.113.10:${KeyHolder.keyMaterial.port}"

    /**
     * addTurnFromBeginDialog clears the current list and then assigns a new one, so a reference
     * taken before that call ends up empty.
     */
    var iceServers = mutableListOf<PeerConnection.IceServer>()
    private const val suffixUDP: String = "?transport=udp"
    private const val suffixTCP: String = "?transport=tcp"
    /**
     * Both cached values persist across calls and are read each time a TURN entry is built.
     */
    private var userNameCached:String = ""
    private var passwordCached:String = ""

    /**
     * A null argument keeps the cached value, so the user name and the password can be updated
     * separately.
     */
    fun setupCredentials(userName:String?, password:String?){
        if(userName != null){
            userNameCached = userName
        }
        if(password != null){
            passwordCached = password
        }
    }

    /**
     * With host H and port P, the result is STUN followed by turn:H:P?transport=udp and
     * turn:H:P?transport=tcp; a null ip leaves only the STUN entry.
     */
    fun addTurnFromBeginDialog(ip: String?) {
        iceServers.clear()
        iceServers = defaultIceServers()
        if (ip != null) {
            val turnIpAddressUDP = "turn:$ip:${KeyHolder.keyMaterial.port}$suffixUDP"
            val turnIceServerUDP = PeerConnection.IceServer(turnIpAddressUDP, userNameCached, passwordCached)

            val turnIpAddressTCP = "turn:$ip:${KeyHolder.keyMaterial.port}$suffixTCP"
            val turnIceServerTCP = PeerConnection.IceServer(turnIpAddressTCP, userNameCached, passwordCached)

            iceServers.add(turnIceServerUDP)
            iceServers.add(turnIceServerTCP)

        }
    }

    /**
     * A null argument gives empty constraints, and a null mandatory or optional list is treated as
     * empty; the pairs keep their input order.
     */
    fun defaultAudioConstraints(audioConstraints: AudioConstraints?): MediaConstraints {
        val mediaConstraints = MediaConstraints()
        audioConstraints ?: return mediaConstraints

        val mandatory = audioConstraints.mandatoryConstraints?.map {
            MediaConstraints.KeyValuePair(
                it.key, it.value
            )
        } ?: emptyList()

        val optional = audioConstraints.optionalConstraints?.map {
            MediaConstraints.KeyValuePair(
                it.key, it.value
            )
        } ?: emptyList()

        mediaConstraints.mandatory.addAll(mandatory)
        mediaConstraints.optional.addAll(optional)

        AppLogger.logger.debug("Init audio constraints mandatory ${mediaConstraints.mandatory} optional ${mediaConstraints.optional}")

        return mediaConstraints
    }

    /**
     * Builds a new list of STUN, TURN-UDP and TURN-TCP without touching iceServers; the TURN host
     * comes from adminConfig.turnAddress, or from defaultTurnServerForAdmin when that is null.
     */
    fun getAdminServer(
        adminConfig: AdminConfig
    ): List<PeerConnection.IceServer> {
        val turnIp = adminConfig.turnAddress

        val turnFromDynamicConfig = if (turnIp != null) {
            LogUtils.d(
                LogUtils.LogTag.SIGNALING,
                "apply admin config $defaultTurnServerForAdmin $adminConfig"
            )

            val turnFromBeginDialog: String? = adminConfig.turnAddress
            "turn:$turnFromBeginDialog:${KeyHolder.keyMaterial.port}"
        } else {
            defaultTurnServerForAdmin
        }

        LogUtils.d(LogUtils.LogTag.SIGNALING, turnFromDynamicConfig)

        // Both entries share the same host and port and differ only in the transport suffix.
        val turnIpAddressUDP = "$turnFromDynamicConfig${suffixUDP}"
        val turnIceServerUDP = PeerConnection.IceServer(turnIpAddressUDP, userNameCached, passwordCached)

        val turnIpAddressTCP = "$turnFromDynamicConfig${suffixTCP}"
        val turnIceServerTCP = PeerConnection.IceServer(turnIpAddressTCP, userNameCached, passwordCached)

        return listOf(
            PeerConnection.IceServer("stun:stun.l.google.com:19302"),
            turnIceServerUDP,
            turnIceServerTCP
        )
    }

}
