/*
 * Receives WebRTC peer connection events and routes them to the VideoChatInteractor passed in. ICE
 * connection changes drive the reconnection progress indicator. They only hide it unless the
 * stream manager's observer pair id matches the messaging state and isBGD is set, and DISCONNECTED
 * launches a reconnection check. Remote tracks go to the stream manager, and audio is disabled on
 * arrival. Local ICE candidates are either gathered into iceList for one batch-sending job or sent
 * singly as text.
 */
package com.lanritia

import com.talladex.shared.features.videochat.webrtc.data.IceCandidateData
import com.talladex.shared.features.videochat.webrtc.data.IceCandidateDataContainer
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.AppLogger
import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import peerconnection.PeerConnectionEvents

class VideoChatPeerConnectionObserver(val interactor: VideoChatInteractor) :
        PeerConnectionEvents {
    /**
     * Job started by the first batched candidate; close() cancels it.
     */
    private var iceSendingJob: Job? = null
    /**
     * Candidates gathered while batching is enabled. This list object is handed to the sending
     * job.
     */
    val iceList = mutableListOf<IceCandidateData>()

    override fun close() {
        iceSendingJob?.cancel()
        iceList.clear()
    }

    override fun onSignalingChange(state: PeerConnection.SignalingState) {
        // empty
    }

    override fun onIceConnectionChange(state: PeerConnection.IceConnectionState) {
        interactor.debugWithMessageTrack("onIceConnectionChange $state")
        // Runs on every state change, before any of the checks below.
        interactor.abortProgressJob()
        val connectionPairId =
                interactor.streamManager?.peerConnectionObserver?.pairId
        // A mismatch means the change does not belong to the current messaging pair, so the
        // indicator is hidden and nothing else runs.
        if (connectionPairId != interactor.messagingState.pairId) {
            val newPairId =
                    interactor.streamManager?.peerConnectionObserver?.pairId
            interactor.debugWithMessageTrack("onIceConnectionChange $newPairId and ${interactor.messagingState.pairId}")
            interactor.onShowReconnectionProgress(false, null)
            return
        }
        if (!interactor.messagingState.isBGD) {
            interactor.onShowReconnectionProgress(false, null)
            return
        }
        when (state) {
            PeerConnection.IceConnectionState.DISCONNECTED -> {
                // The job is stored in progressConnectionStreamJob on the interactor.
                interactor.progressConnectionStreamJob =
                        interactor.mainScope.launch {
                            interactor.checkReconnectionFromJob()
                        }
            }

            PeerConnection.IceConnectionState.FAILED, PeerConnection.IceConnectionState.CLOSED -> {
                // empty
            }

            else -> {
                interactor.debugWithMessageTrack("onIceConnectionChange onShowReconnectionProgress")
                interactor.onShowReconnectionProgress(false, null)
            }
        }
    }

    override fun onAddStream(mediaStream: MediaStream) {
        // empty
    }

    override fun onRemoveStream(mediaStream: MediaStream) {
        interactor.userInteractorHandler?.onRemoveStream()
    }

    override fun onAddAudioTrack(audioTrack: AudioTrack) {
        AppLogger.debug("run: onAddAudioTrack")
        interactor.streamManager?.setCurrentRemoteAudioTrack(audioTrack)
        // The track is stored first and then read back through the getter to disable it, so remote
        // audio starts muted.
        interactor.streamManager?.getCurrentRemoteAudioTrack()?.setEnabled(false)
        interactor.maybeDisableVideoRenderer()
    }

    override fun onAddVideoTrack(videoTrack: VideoTrack) {
        AppLogger.debug("run: onAddVideoTrack")
        interactor.streamManager?.setCurrentRemoteVideoTrack(videoTrack)
        interactor.maybeDisableVideoRenderer()
        interactor.userInteractorHandler?.onVideoTrackAdded(videoTrack)
        // A new remote video track clears the interlocutor's reconnection flag and ends any
        // progress job.
        interactor.videoChatState.interlocutor.isReconnectionTrack = false
        interactor.abortProgressJob()
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        val iceCandidateData =
                IceCandidateData(iceCandidate.sdpMid, iceCandidate.sdpMLineIndex, iceCandidate.sdp)
        AppLogger.debug("Ice batch enable ${interactor.messagingState.iceBatchEnabled}")
        if (interactor.messagingState.iceBatchEnabled) {
            iceList.add(iceCandidateData)
            // The first candidate of a batch starts the job that sends the collected list
            if (iceList.size == 1) {
                // Within this class only close() empties iceList, so a new job starts only for the
                // first candidate after construction or after close(). The job gets the list
                // itself, not a copy.
                iceSendingJob = interactor.lifecycleScope.launch {
                    interactor.sendIceBatch(iceList)
                }
            }
            return
        }
        // Without batching, each candidate is wrapped with the current pairId, serialized to JSON
        // and sent as text with an "ICE" prefix.
        val batch =
                interactor.gsonNoHtmlEscaping.toJson(
                        IceCandidateDataContainer(iceCandidateData, interactor.messagingState.pairId),
                        IceCandidateDataContainer::class.java
                )
        interactor.sendText("ICE" + batch)
    }
}
