package stream

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import appstate.AppState
import capture.StreamManagerConfig
import com.utils.detectors.FaceDetector
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.webrtc.DataChannel
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionWrapper
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoTrack

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreamManagerTest {
    private lateinit var activity: Activity
    private lateinit var provider: VideoRenderProvider
    private lateinit var manager: StreamManager
    private val firstFrame = CountDownLatch(1)

    @Before
    fun startLocalStream() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("1", characteristics)
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // as VideoChatActivity.onCreate and createLocalVideoStream do
        provider = VideoRenderProvider(activity.applicationContext)
        val eglBase = EglBase.create()
        provider.eglBaseContext = eglBase.eglBaseContext
        provider.eglBase = eglBase
        val localView = LocalVideoView(provider.context)
        localView.init(provider.requireEglBaseContext()) { firstFrame.countDown() }
        provider.glView.value = localView
        manager = StreamManager(activity, provider, StreamManagerConfig(), AppState())
        manager.createLocalVideoStream(activity, provider.glView.value, false)
        manager.startCapture()
    }

    @After
    fun dispose() {
        manager.dispose()
    }

    private fun nextLocalFrame(): Bitmap {
        val frames = LinkedBlockingQueue<Bitmap>()
        provider.setOnFrameListener { frames.put(it) }
        return frames.poll(5, TimeUnit.SECONDS)!!
    }

    @Test
    fun capturedFramesReachTheLocalViewUntilCaptureStops() {
        assertTrue(firstFrame.await(5, TimeUnit.SECONDS))
        val frame = nextLocalFrame()
        assertEquals(640, frame.width)
        assertEquals(480, frame.height)
        // the front camera's solid frame is blue
        val pixel = frame.getPixel(320, 240)
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 60)

        manager.stopCapture(null)
        val view = provider.glView.value!!
        val shown = view.framesRendered
        Thread.sleep(200)
        assertEquals(shown, view.framesRendered)
        manager.startCapture()
        nextLocalFrame()
        assertTrue(view.framesRendered > shown)
    }

    /** Hands its candidates to the other side and keeps what it is told. */
    private class Peer : PeerConnection.Observer {
        lateinit var other: PeerConnectionWrapper
        val connected = CountDownLatch(1)
        val remoteVideo = LinkedBlockingQueue<VideoTrack>()
        override fun onIceCandidate(candidate: IceCandidate) = other.addIceCandidate(candidate)
        override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
            if (newState == PeerConnection.IceConnectionState.CONNECTED) connected.countDown()
        }
        override fun onAddTrack(receiver: RtpReceiver, mediaStreams: Array<MediaStream>) {
            (receiver.track() as? VideoTrack)?.let { remoteVideo.put(it) }
        }
        override fun onSignalingChange(newState: PeerConnection.SignalingState) {}
        override fun onIceConnectionReceivingChange(receiving: Boolean) {}
        override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {}
        override fun onIceCandidatesRemoved(candidates: Array<IceCandidate>) {}
        override fun onAddStream(stream: MediaStream) {}
        override fun onRemoveStream(stream: MediaStream) {}
        override fun onDataChannel(dataChannel: DataChannel) {}
        override fun onRenegotiationNeeded() {}
    }

    private class Sdp(val created: (SessionDescription) -> Unit = {}) : SdpObserver {
        override fun onCreateSuccess(sdp: SessionDescription) = created(sdp)
        override fun onSetSuccess() {}
        override fun onCreateFailure(error: String) = throw AssertionError(error)
        override fun onSetFailure(error: String) = throw AssertionError(error)
    }

    @Test
    fun localVideoReachesTheOtherPeerAfterOfferAnswerAndIce() {
        val factory = manager.peerConnectionFactory
        val config = PeerConnection.RTCConfiguration(listOf(PeerConnection.IceServer("stun:127.0.0.1:3478")))
        val caller = Peer()
        val callee = Peer()
        val callerConnection = PeerConnectionWrapper(factory, config, caller)
        val calleeConnection = PeerConnectionWrapper(factory, config, callee)
        caller.other = calleeConnection
        callee.other = callerConnection
        callerConnection.addStream(manager.localMediaStream)
        val constraints = MediaConstraints()
        callerConnection.createOffer(Sdp { offer ->
            callerConnection.setLocalDescription(Sdp(), offer)
            calleeConnection.setRemoteDescription(Sdp(), offer)
            calleeConnection.createAnswer(Sdp { answer ->
                calleeConnection.setLocalDescription(Sdp(), answer)
                callerConnection.setRemoteDescription(Sdp(), answer)
            }, constraints)
        }, constraints)

        assertTrue(caller.connected.await(5, TimeUnit.SECONDS))
        assertTrue(callee.connected.await(5, TimeUnit.SECONDS))
        val remoteTrack = callee.remoteVideo.poll(5, TimeUnit.SECONDS)!!
        assertEquals(manager.localVideoTrack!!.id(), remoteTrack.id())
        val frames = CountDownLatch(1)
        remoteTrack.addSink { frames.countDown() }
        assertTrue(frames.await(5, TimeUnit.SECONDS))
        callerConnection.close()
        calleeConnection.close()
    }

    @Test
    fun cameraIsAskedForOnlyWhileNotGranted() = runBlocking {
        val asked = mutableListOf<String>()
        val launcher = object : androidx.activity.result.ActivityResultLauncher<String>() {
            override fun launch(input: String, options: androidx.core.app.ActivityOptionsCompat?) {
                asked.add(input)
            }

            override fun unregister() {}
            override val contract get() = throw UnsupportedOperationException()
        }
        assertTrue(manager.requestCameraAccess(activity, launcher))
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        val granted = manager.requestCameraAccess(activity, launcher)
        assertEquals(false, granted)
        assertEquals(listOf(Manifest.permission.CAMERA), asked)
    }

    @Test
    fun faceDetectionOnALocalFrameFindsNoFace() = runBlocking {
        val frame = nextLocalFrame()
        val result = FaceDetector(activity).detectFaceSquareWithOffsetAndOriginal(frame, 20, frame.width, frame.height)
        assertNull(result.originalSquare)
        assertNull(result.finalSquare)
    }
}
