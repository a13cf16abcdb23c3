package peerconnection

import org.webrtc.AudioTrack
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpReceiver
import org.webrtc.VideoTrack

/**
 * WebRTC's observer of one peer connection, for the dialog pairId (or the admin id): hands the
 * events on to [events], remote tracks as audio or video tracks. [peerConnection] is the
 * connection it observes.
 */
class PeerConnectionObserver(val events: PeerConnectionEvents, val pairId: Long) : PeerConnection.Observer {
    var peerConnection: PeerConnection? = null

    override fun onSignalingChange(newState: PeerConnection.SignalingState) = events.onSignalingChange(newState)

    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) = events.onIceConnectionChange(newState)

    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}

    override fun onIceCandidate(candidate: IceCandidate) = events.onIceCandidate(candidate)

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {}

    override fun onAddStream(stream: MediaStream) = events.onAddStream(stream)

    override fun onRemoveStream(stream: MediaStream) = events.onRemoveStream(stream)

    override fun onDataChannel(dataChannel: DataChannel) {}

    override fun onRenegotiationNeeded() {}

    override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<out MediaStream>) {
        when (val track = receiver.track()) {
            is VideoTrack -> events.onAddVideoTrack(track)
            is AudioTrack -> events.onAddAudioTrack(track)
        }
    }

    /** Closes the connection and tells the events' owner. */
    fun close() {
        events.close()
        peerConnection?.close()
        peerConnection = null
    }
}
