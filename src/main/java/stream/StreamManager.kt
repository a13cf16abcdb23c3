package stream

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import appstate.AppState
import capture.StreamManagerConfig
import com.velraria.CameraManager
import com.velraria.VideoFormatCamera
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import logging.AppLogger
import org.webrtc.AudioSource
import org.webrtc.AudioTrack
import org.webrtc.Camera1Enumerator
import org.webrtc.Camera2Enumerator
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer
import org.webrtc.EglRenderer
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturerWithDeviceName
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * Owns the peer connection factory, the local camera stream shown in the local view, and the
 * remote tracks of the current dialog.
 */
class StreamManager(
    activity: Activity,
    val videoRenderProvider: VideoRenderProvider,
    private val config: StreamManagerConfig,
    private val appState: AppState
) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val appContext: Context = activity.applicationContext
    val peerConnectionFactory: PeerConnectionFactory
    val adminPeerConnectionsList = mutableListOf<PeerConnection>()

    /** The observer of the current dialog's peer connection. */
    var peerConnectionObserver: peerconnection.PeerConnectionObserver? = null

    /** The front camera is shown mirrored; switching to a back camera clears it. */
    var isMirrored = true

    /** isMirrored, under the name the cube reads. */
    val isMirroredCamera: Boolean get() = isMirrored
    var localMediaStream: MediaStream? = null
        private set
    var localVideoTrack: VideoTrack? = null
        private set
    private var localAudioTrack: AudioTrack? = null
    private var localAudioSource: AudioSource? = null
    private var videoSource: VideoSource? = null
    private var capturer: VideoCapturerWithDeviceName? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    private var format: VideoFormatCamera? = null
    private var localView: LocalVideoView? = null
    private var capturing = false
    private val stoppedSinks = mutableListOf<VideoSink>()
    private var currentRemoteVideoTrack: VideoTrack? = null
    private var currentRemoteAudioTrack: AudioTrack? = null

    init {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(appContext).createInitializationOptions()
        )
        peerConnectionFactory = PeerConnectionFactory.builder().createPeerConnectionFactory()
    }

    private fun hasCameraPermission(): Boolean =
        ContextCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * Asks for the camera unless it is granted or the screen's own permission request is already
     * out. Returns whether the camera may be used.
     */
    suspend fun requestCameraAccess(activity: Activity, launcher: ActivityResultLauncher<String>): Boolean {
        if (hasCameraPermission()) return true
        if (!appState.permissionsRequested && !activity.isFinishing) {
            launcher.launch(Manifest.permission.CAMERA)
        }
        return false
    }

    private fun cameraEnumerator(): CameraEnumerator =
        if (Camera2Enumerator.isSupported(appContext)) Camera2Enumerator(appContext) else Camera1Enumerator(true)

    /**
     * Makes the local stream once (again when recreate is set) and shows its video in view. The
     * camera capturer is made only once the camera is granted.
     */
    fun createLocalVideoStream(activity: Activity, view: LocalVideoView?, recreate: Boolean) {
        if (recreate) disposeLocalStream()
        createCapturer()
        if (localMediaStream == null) {
            val source = videoSource ?: peerConnectionFactory.createVideoSource(false).also { videoSource = it }
            val stream = peerConnectionFactory.createLocalMediaStream(config.localMediaStreamId)
            localVideoTrack = peerConnectionFactory.createVideoTrack(config.videoTrackId, source).also { stream.addTrack(it) }
            val audioSource = peerConnectionFactory.createAudioSource(config.audioConstraints).also { localAudioSource = it }
            localAudioTrack = peerConnectionFactory.createAudioTrack(config.audioTrackId, audioSource).also { stream.addTrack(it) }
            localMediaStream = stream
        }
        if (view != null && view !== localView) {
            localView?.let { localVideoTrack?.removeSink(it) }
            localVideoTrack?.addSink(view)
            view.setMirror(isMirrored)
            localView = view
        }
    }

    /** Makes the camera capturer once the camera is granted. */
    private fun createCapturer() {
        if (capturer != null || !hasCameraPermission()) return
        val enumerator = cameraEnumerator()
        CameraManager.createCameraCapturer(enumerator)?.let { found ->
            val helper = SurfaceTextureHelper.create("CaptureThread", videoRenderProvider.eglBaseContext)
            val source = videoSource ?: peerConnectionFactory.createVideoSource(false).also { videoSource = it }
            found.videoCapturer.initialize(helper, appContext, source.capturerObserver)
            format = CameraManager.getBestVideoFormat(enumerator, found.mDeviceName)
            isMirrored = enumerator.isFrontFacing(found.mDeviceName)
            localView?.setMirror(isMirrored)
            surfaceTextureHelper = helper
            capturer = found
        }
    }

    /**
     * Starts the camera and shows its frames again; sinks taken off by stopCapture get them again.
     * A camera granted after the stream was made gets its capturer here.
     */
    fun startCapture() {
        createCapturer()
        val videoCapturer = capturer?.videoCapturer ?: return
        val captureFormat = format ?: return
        if (capturing) return
        stoppedSinks.forEach { localVideoTrack?.addSink(it) }
        stoppedSinks.clear()
        localView?.disableFpsReduction()
        videoCapturer.startCapture(captureFormat.width, captureFormat.height, captureFormat.frameRate)
        capturing = true
        AppLogger.debug("StreamManager startCapture ${captureFormat.width}x${captureFormat.height}")
    }

    /** Stops the camera, and takes sink off the local video until capture starts again. */
    fun stopCapture(sink: VideoSink?) {
        if (sink != null && localVideoTrack != null) {
            localVideoTrack?.removeSink(sink)
            if (!stoppedSinks.contains(sink)) stoppedSinks.add(sink)
        }
        if (!capturing) return
        capturing = false
        try {
            capturer?.videoCapturer?.stopCapture()
        } catch (e: InterruptedException) {
            AppLogger.debug("StreamManager stopCapture interrupted")
        }
    }

    fun switchCamera(handler: CameraVideoCapturer.CameraSwitchHandler?) {
        val videoCapturer = capturer?.videoCapturer ?: return
        videoCapturer.switchCamera(object : CameraVideoCapturer.CameraSwitchHandler {
            override fun onCameraSwitchDone(isFrontCamera: Boolean) {
                isMirrored = isFrontCamera
                localView?.setMirror(isMirrored)
                handler?.onCameraSwitchDone(isFrontCamera)
            }

            override fun onCameraSwitchError(errorDescription: String) {
                handler?.onCameraSwitchError(errorDescription)
            }
        })
    }

    /** The next frame the local view shows goes to callback as a bitmap. */
    fun capturePreviewFrame(callback: EglRenderer.FrameListener) {
        localView?.addFrameListener(callback, 1f)
    }

    fun setCurrentRemoteVideoTrack(track: VideoTrack?) {
        currentRemoteVideoTrack = track
    }

    fun getCurrentRemoteVideoTrack(): VideoTrack? = currentRemoteVideoTrack

    fun setCurrentRemoteAudioTrack(track: AudioTrack?) {
        currentRemoteAudioTrack = track
    }

    fun getCurrentRemoteAudioTrack(): AudioTrack? = currentRemoteAudioTrack

    /** Stops the camera, closes the admin connections and forgets the remote tracks. */
    fun stop() {
        stopCapture(null)
        adminPeerConnectionsList.forEach { it.close() }
        adminPeerConnectionsList.clear()
        currentRemoteVideoTrack = null
        currentRemoteAudioTrack = null
    }

    private fun disposeLocalStream() {
        stopCapture(null)
        localView?.let { localVideoTrack?.removeSink(it) }
        localView = null
        capturer?.videoCapturer?.dispose()
        capturer = null
        surfaceTextureHelper?.dispose()
        surfaceTextureHelper = null
        localVideoTrack?.let { localMediaStream?.removeTrack(it) }
        localAudioTrack?.let { localMediaStream?.removeTrack(it) }
        localMediaStream?.dispose()
        localMediaStream = null
        localVideoTrack?.dispose()
        localVideoTrack = null
        localAudioTrack?.dispose()
        localAudioTrack = null
        videoSource?.dispose()
        videoSource = null
        localAudioSource?.dispose()
        localAudioSource = null
        stoppedSinks.clear()
    }

    fun dispose() {
        stop()
        disposeLocalStream()
        peerConnectionFactory.dispose()
        scope.cancel()
    }
}
