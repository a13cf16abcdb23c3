/*
 * Bridges WebRTC callbacks for one admin peer connection to the interactor. Each local ICE
 * candidate is wrapped with peerId, turned into JSON, prefixed with "OIC" and sent as text. A
 * DISCONNECTED ICE state parks the observer's current peer connection in the stream manager's
 * admin list, and the stream, track and close callbacks do nothing.
 */
package com.lanritia

import com.google.gson.GsonBuilder
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateAdminDataContainer
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateData
import logging.AppLogger
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import peerconnection.PeerConnectionListener
import peerconnection.PeerConnectionObserver

class AdminPeerConnectionObserver(
    private val pcObserverAdmin: PeerConnectionObserver, defaultConnector: VideoChatInteractor, val peerId: Long
) : PeerConnectionListener {

    override fun onAddStream(stream: MediaStream) {}


    override fun onSignalingChange(signalingState: PeerConnection.SignalingState) {
        AppLogger.log("onSignalingChange$signalingState")
    }

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
            val peerConnectionClient = pcObserverAdmin.peerConnection
            // Only DISCONNECTED is acted on; if the observer has no peer connection, or the stream
            // manager or its list is null, nothing is added.
            if (peerConnectionClient != null) interactor.streamManager?.adminPeerConnectionsList?.add(
                peerConnectionClient
            )
        }
    }

    /**
     * Declared below the methods but set during construction, so it is ready before any callback
     * can run.
     */
    private val interactor = defaultConnector

    override fun onIceCandidate(iceCandidate: IceCandidate) {

        val gson = GsonBuilder().disableHtmlEscaping().create()
        val iceCandidateData = IceCandidateData(
            sdpMid = iceCandidate.sdpMid,
            sdpMLineIndex = iceCandidate.sdpMLineIndex,
            candidate = iceCandidate.sdp
        )

        val dataToSend = IceCandidateAdminDataContainer(iceCandidateData, peerId)
        // The "OIC" tag is joined to the JSON with no separator; with HTML escaping off,
        // characters such as = in the candidate line stay literal.
        val msg = "OIC" + gson.toJson(
            dataToSend, IceCandidateAdminDataContainer::class.java
        )
        interactor.sendText(msg)
    }

    override fun onAddVideoTrack(videoTrack: VideoTrack) {}

    override fun onRemoveStream(stream: MediaStream) {}

    override fun onAddAudioTrack(audioTrack: AudioTrack) {}

    override fun close() {}
}
