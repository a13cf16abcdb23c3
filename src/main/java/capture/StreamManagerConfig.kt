package capture

import javax.inject.Inject
import org.webrtc.MediaConstraints

/** The ids and constraints StreamManager gives the local stream it makes. */
class StreamManagerConfig @Inject constructor() {
    val localMediaStreamId = "mediastream"
    val videoTrackId = "testtrack"
    val audioTrackId = "auditrackid"
    val audioConstraints = MediaConstraints()
}
