package cube

import android.view.View
import com.ui.fragments.CubeLayout
import renderer.RendererEventsListener

/**
 * Runs after the connect delay: the partner's video track goes to a fresh remote renderer, the
 * noise gives way to it, and the cube shows the dialog as connected. While the cube is locked
 * (settling, a prompt) it does nothing: the previous renderer can't be cleared then, and the
 * settled cube's startSearch runs it again.
 */
class StreamSequenceCallback(
    private val cube: CubeLayout,
    private val blockOldSearch: Boolean,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        if (cube.cube.isLocked) return
        // the previous partner's renderer is released first
        cube.clearRemoteView()
        val remoteView = cube.pageDialogRemoteView
        val track = cube.remoteVideoTrack
        val renderer = remoteView.remoteRenderer
        if (track != null && renderer != null) {
            cube.eglBaseContext?.let { renderer.init(it, RendererEventsListener()) }
            renderer.visibility = View.VISIBLE
            track.addSink(renderer)
            remoteView.isClearRemoteRenderer = false
        }
        cube.setNoiseVisibility(View.GONE)
        cube.onDialogConnected()
        cube.onUIConnectConnectSuccess?.invoke()
    }
}
