package videochat

import android.graphics.Bitmap
import com.talladex.shared.features.videochat.model.UserJsonUtils
import com.telnolia.tv.VideoChatActivity
import com.utils.BitmapUtils
import org.webrtc.EglRenderer
import stream.StreamManager

/**
 * The local camera's frame taken when a search starts: it becomes this user's preview (a square
 * JPEG at the interactor's bitmap size) and goes to the server in the dialog data (UDD), for the
 * next partner to see while the video connects.
 */
class PreviewFrameCallback(
    private val activity: VideoChatActivity,
    private val manager: StreamManager
) : EglRenderer.FrameListener {
    override fun onFrame(bitmap: Bitmap?) {
        if (bitmap == null) return
        val interactor = activity.videoChatInteractor
        interactor.previewPic = BitmapUtils.compressBitmapAndPackToBase64(BitmapUtils.cropBitmap(bitmap), interactor.bitmapSize)
        interactor.sendCommand("UDD" + UserJsonUtils.createUDDMessageWithInfo(interactor, activity, true, true))
    }
}
