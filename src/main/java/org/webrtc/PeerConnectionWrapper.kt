/*
 * Serializes all use of one WebRTC PeerConnection by posting each public call as a task to a
 * single HandlerThread, so calls run one at a time in the order they were made and callers never
 * block. The connection is created by the first task, which is posted from init, so calls made
 * right after construction queue behind it. Bodies that drive the connection skip their work when
 * the field is null, and the description reads report null. Results are handed back to callbacks
 * through the main looper.
 */
package org.webrtc

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Runs every [PeerConnection] call on a dedicated handler thread; description
 * callbacks are delivered on the main thread.
 */
class PeerConnectionWrapper(
    factory: PeerConnectionFactory,
    rtcConfig: PeerConnection.RTCConfiguration,
    observer: PeerConnection.Observer?
) {
    /**
     * Set by the init task and cleared by closeBody, and every shown access runs on peerThread. A
     * null value turns the driving bodies into no-ops and makes the description reads report null.
     */
    @Volatile
    private var peerConnection: PeerConnection? = null

    /** Streams given to addStream; dispose would free them too, so close takes them off first. */
    private val addedStreams = mutableListOf<MediaStream>()

    /**
     * Started as soon as the wrapper is built, with one thread per wrapper, and closeBody is the
     * only place that stops it.
     */
    private val peerThread = HandlerThread("PeerConnectionThread").apply { start() }
    private val peerHandler = Handler(peerThread.looper)
    /**
     * Used only to deliver description callbacks, so they run on the main thread after the worker
     * has read the value.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // Posted before any other task can be, so the connection exists before queued calls run.
        // If createPeerConnection yields null, those calls find nothing to act on.
        peerHandler.post { initPeerConnectionBody(this, factory, rtcConfig, observer) }
    }

    fun addIceCandidate(ice: IceCandidate) {
        peerHandler.post { addIceCandidateBody(this, ice) }
    }

    fun setRemoteDescription(observer: SdpObserver?, sdp: SessionDescription) {
        peerHandler.post { setRemoteDescriptionBody(observer, this, sdp) }
    }

    fun createAnswer(observer: SdpObserver?, peerConnectionConstraints: MediaConstraints) {
        peerHandler.post { createAnswerBody(observer, this, peerConnectionConstraints) }
    }

    fun setLocalDescription(observer: SdpObserver?, sdp: SessionDescription) {
        peerHandler.post { setLocalDescriptionBody(observer, this, sdp) }
    }

    fun createOffer(observer: SdpObserver?, peerConnectionConstraints: MediaConstraints) {
        peerHandler.post { createOfferBody(observer, this, peerConnectionConstraints) }
    }

    /**
     * The callback runs later on the main thread with the description the connection held when the
     * worker reached this task, or null if there was none.
     */
    fun getLocalDescription(callback: (SessionDescription?) -> Unit) {
        peerHandler.post { fetchLocalDescriptionBody(this, callback) }
    }

    fun clearTracks() {
        peerHandler.post { clearTracksBody(this) }
    }

    fun getRemoteDescription(callback: (SessionDescription?) -> Unit) {
        peerHandler.post { fetchRemoteDescriptionBody(this, callback) }
    }

    fun addStream(stream: MediaStream?) {
        peerHandler.post { addStreamBody(stream, this) }
    }

    fun addTrack(track: MediaStreamTrack?) {
        peerHandler.post { addTrackBody(track, this) }
    }

    fun close() {
        peerHandler.post { closeBody(this) }
    }
    companion object {
        @JvmStatic
        private fun initPeerConnectionBody(
            wrapper: PeerConnectionWrapper,
            factory: PeerConnectionFactory,
            rtcConfig: PeerConnection.RTCConfiguration,
            observer: PeerConnection.Observer?
        ) {
            wrapper.peerConnection = factory.createPeerConnection(rtcConfig, observer)
        }

        @JvmStatic
        private fun addIceCandidateBody(wrapper: PeerConnectionWrapper, ice: IceCandidate) {
            wrapper.peerConnection?.addIceCandidate(ice)
        }

        @JvmStatic
        private fun setRemoteDescriptionBody(
            observer: SdpObserver?,
            wrapper: PeerConnectionWrapper,
            sdp: SessionDescription
        ) {
            // A null observer skips the call entirely, so no SDP result is reported anywhere. The
            // answer, local-description and offer bodies follow the same rule.
            observer?.let { obs ->
                wrapper.peerConnection?.setRemoteDescription(obs, sdp)
            }
        }

        @JvmStatic
        private fun createAnswerBody(
            observer: SdpObserver?,
            wrapper: PeerConnectionWrapper,
            peerConnectionConstraints: MediaConstraints
        ) {
            observer?.let { obs ->
                wrapper.peerConnection?.createAnswer(obs, peerConnectionConstraints)
            }
        }

        @JvmStatic
        private fun setLocalDescriptionBody(
            observer: SdpObserver?,
            wrapper: PeerConnectionWrapper,
            sdp: SessionDescription
        ) {
            observer?.let { obs ->
                wrapper.peerConnection?.setLocalDescription(obs, sdp)
            }
        }

        @JvmStatic
        private fun createOfferBody(
            observer: SdpObserver?,
            wrapper: PeerConnectionWrapper,
            peerConnectionConstraints: MediaConstraints
        ) {
            observer?.let { obs ->
                wrapper.peerConnection?.createOffer(obs, peerConnectionConstraints)
            }
        }

        @JvmStatic
        private fun fetchLocalDescriptionBody(
            wrapper: PeerConnectionWrapper,
            callback: (SessionDescription?) -> Unit
        ) {
            val local = wrapper.peerConnection?.localDescription
            // The value is captured on the worker before the hop, so the callback sees it even if
            // later tasks change or close the connection.
            wrapper.mainHandler.post { notifyLocalDescriptionBody(callback, local) }
        }

        @JvmStatic
        private fun notifyLocalDescriptionBody(
            callback: (SessionDescription?) -> Unit,
            description: SessionDescription?
        ) {
            callback(description)
        }

        @JvmStatic
        private fun clearTracksBody(wrapper: PeerConnectionWrapper) {
            wrapper.peerConnection?.let { pc ->
                pc.senders?.forEach {
                    wrapper.peerConnection?.removeTrack(it)
                }
            }
        }

        @JvmStatic
        private fun fetchRemoteDescriptionBody(
            wrapper: PeerConnectionWrapper,
            callback: (SessionDescription?) -> Unit
        ) {
            val remote = wrapper.peerConnection?.remoteDescription
            wrapper.mainHandler.post { notifyRemoteDescriptionBody(callback, remote) }
        }

        @JvmStatic
        private fun notifyRemoteDescriptionBody(
            callback: (SessionDescription?) -> Unit,
            description: SessionDescription?
        ) {
            callback(description)
        }

        @JvmStatic
        private fun addStreamBody(stream: MediaStream?, wrapper: PeerConnectionWrapper) {
            // Recorded only when addStream reports true, so closeBody removes just the streams the
            // connection accepted. A null stream or a missing connection adds nothing.
            stream?.let { if (wrapper.peerConnection?.addStream(it) == true) wrapper.addedStreams.add(it) }
        }

        @JvmStatic
        private fun addTrackBody(track: MediaStreamTrack?, wrapper: PeerConnectionWrapper) {
            // The returned sender is dropped and the track is not recorded, so closeBody has
            // nothing of its own to remove for tracks.
            track?.let { wrapper.peerConnection?.addTrack(it) }
        }

        @JvmStatic
        private fun closeBody(wrapper: PeerConnectionWrapper) {
            wrapper.peerConnection?.close()
            wrapper.addedStreams.forEach { wrapper.peerConnection?.removeStream(it) }
            wrapper.peerConnection?.dispose()
            // Tasks queued after close() still run once this returns, because quitSafely delivers
            // messages already due, and they find null.
            wrapper.peerConnection = null
            // Once the looper has quit, posts are rejected, so later calls never run, and neither
            // do their description callbacks.
            wrapper.peerThread.quitSafely()
        }
    }
}
