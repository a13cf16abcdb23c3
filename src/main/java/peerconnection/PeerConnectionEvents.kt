package peerconnection

import org.webrtc.AudioTrack
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.VideoTrack

/** The events of one peer connection that the video chat acts on, as [PeerConnectionObserver] hands them on. */
interface PeerConnectionEvents {
    fun onSignalingChange(state: PeerConnection.SignalingState)
    fun onIceConnectionChange(state: PeerConnection.IceConnectionState)
    fun onIceCandidate(iceCandidate: IceCandidate)
    fun onAddStream(mediaStream: MediaStream)
    fun onRemoveStream(mediaStream: MediaStream)
    fun onAddAudioTrack(audioTrack: AudioTrack)
    fun onAddVideoTrack(videoTrack: VideoTrack)

    /** The connection is closed: pending work for it stops. */
    fun close()
}

/** The admin connections' name for the same events. */
typealias PeerConnectionListener = PeerConnectionEvents
