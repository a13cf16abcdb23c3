package videochat

import android.graphics.Bitmap
import com.telnolia.tv.VideoChatActivity
import org.webrtc.EglRenderer
import stream.StreamManager

/**
 * The local camera's frame taken when a search starts: it goes to the interactor as this user's
 * preview for the next partner, with the screen orientation and whether the camera is mirrored.
 */
class PreviewFrameCallback(
    private val activity: VideoChatActivity,
    private val manager: StreamManager
) : EglRenderer.FrameListener {
    override fun onFrame(bitmap: Bitmap?) {
        activity.videoChatInteractor.updateUDDWithBitmap(
            bitmap, activity.resources.configuration.orientation, manager.isMirroredCamera
        )
    }
}
