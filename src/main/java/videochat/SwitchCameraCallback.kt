package videochat

import com.telnolia.tv.VideoChatActivity
import logging.AppLogger
import org.webrtc.CameraVideoCapturer

/** After a camera switch the local preview is mirrored for the front camera only. */
class SwitchCameraCallback(private val activity: VideoChatActivity) : CameraVideoCapturer.CameraSwitchHandler {
    override fun onCameraSwitchDone(isFrontCamera: Boolean) {
        activity.videoRenderProvider.glView.value?.setMirror(isFrontCamera)
    }

    override fun onCameraSwitchError(errorDescription: String?) {
        AppLogger.instance.error("switchCamera: $errorDescription")
    }
}
