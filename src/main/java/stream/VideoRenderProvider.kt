package stream

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import org.webrtc.EglBase
import org.webrtc.EglRenderer

/**
 * Holds the EGL base the renderers share and the local video view, once the screen has made it.
 */
@Singleton
class VideoRenderProvider @Inject constructor(@ApplicationContext val context: Context) {
    var eglBase: EglBase? = null
    var eglBaseContext: EglBase.Context? = null
    val glView = MutableStateFlow<LocalVideoView?>(null)

    fun requireEglBaseContext(): EglBase.Context =
        checkNotNull(eglBaseContext) { "The EGL base context is not set" }

    /** The listener gets the next frame the local view shows, as a bitmap. */
    fun setOnFrameListener(listener: EglRenderer.FrameListener) {
        glView.value?.addFrameListener(listener, 1f)
    }
}
