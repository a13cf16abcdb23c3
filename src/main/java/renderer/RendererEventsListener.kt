package renderer

import com.utils.log.LogUtils
import org.webrtc.RendererCommon

/** Logs a renderer's first frame and size changes. */
class RendererEventsListener : RendererCommon.RendererEvents {
    override fun onFirstFrameRendered() {
        LogUtils.d(LogUtils.LogTag.RENDERER, "onFirstFrameRendered")
    }

    override fun onFrameResolutionChanged(videoWidth: Int, videoHeight: Int, rotation: Int) {
        LogUtils.d(LogUtils.LogTag.RENDERER, "onFrameResolutionChanged $videoWidth x $videoHeight $rotation")
    }
}
