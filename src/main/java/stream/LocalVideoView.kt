package stream

import android.content.Context
import android.util.AttributeSet
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer

/**
 * The local camera preview. org.webrtc.AppRTCGLView extends it with screenshots.
 */
open class LocalVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceViewRenderer(context, attrs) {

    /** Initialises the renderer; onFirstFrame runs when the first frame is shown. */
    fun init(sharedContext: EglBase.Context, onFirstFrame: () -> Unit) {
        init(sharedContext, object : RendererCommon.RendererEvents {
            override fun onFirstFrameRendered() = onFirstFrame()

            override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {}
        })
    }

    /** Stops showing frames until disableFpsReduction, then runs onPaused. */
    fun pause(onPaused: () -> Unit) {
        pauseVideo()
        onPaused()
    }
}
