// Stand-in for WebRTC's camera capturers (org.webrtc.Camera1Capturer / Camera2Capturer; the native
// library is not served for the JVM): no camera is opened. Between startCapture and stopCapture it
// hands the observer one plain solid frame (NV21) per frame interval on the helper's thread, a
// different colour for a front and a back camera.
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CameraCapturer implements CameraVideoCapturer {
    private static final int MAX_FPS = 30;
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private SurfaceTextureHelper helper;
    private CapturerObserver observer;
    private volatile boolean capturing;
    private int width;
    private int height;
    private int framerate;
    private byte[] pixels;
    private boolean firstFrame;
    private ScheduledExecutorService ticker;

    CameraCapturer(String cameraName, CameraEventsHandler eventsHandler, CameraEnumerator enumerator) {
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler;
        this.enumerator = enumerator;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        helper = surfaceTextureHelper;
        observer = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        if (helper == null || observer == null) throw new IllegalStateException("CameraCapturer must be initialized");
        this.width = width;
        this.height = height;
        // like a real camera, at most its top rate (30 fps)
        this.framerate = Math.max(1, Math.min(framerate, MAX_FPS));
        pixels = solidFrame();
        capturing = true;
        if (eventsHandler != null) eventsHandler.onCameraOpening(cameraName);
        observer.onCapturerStarted(true);
        firstFrame = true;
        Handler handler = helper.getHandler();
        ticker = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "camera_ticker");
            thread.setDaemon(true);
            return thread;
        });
        ticker.scheduleAtFixedRate(() -> handler.post(this::deliverFrame), 0, 1000L / this.framerate, TimeUnit.MILLISECONDS);
    }

    private byte[] solidFrame() {
        // Y, V, U of a blue (front) or an orange (back) picture
        boolean front = enumerator.isFrontFacing(cameraName);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, 0, width * height, (byte) (front ? 41 : 151));
        for (int i = width * height; i + 1 < data.length; i += 2) {
            data[i] = (byte) (front ? 110 : 193);
            data[i + 1] = (byte) (front ? 240 : 44);
        }
        return data;
    }

    private void deliverFrame() {
        CapturerObserver target;
        byte[] data;
        synchronized (this) {
            if (!capturing) return;
            target = observer;
            data = pixels;
        }
        target.onFrameCaptured(new VideoFrame(new NV21Buffer(data, width, height, null), 0,
                TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime())));
        if (eventsHandler != null && firstFrame) eventsHandler.onFirstFrameAvailable();
        firstFrame = false;
    }

    @Override
    public void stopCapture() throws InterruptedException {
        synchronized (this) {
            if (!capturing) return;
            capturing = false;
            ticker.shutdownNow();
        }
        CountDownLatch stopped = new CountDownLatch(1);
        helper.getHandler().post(() -> {
            observer.onCapturerStopped();
            if (eventsHandler != null) eventsHandler.onCameraClosed();
            stopped.countDown();
        });
        stopped.await(2, TimeUnit.SECONDS);
    }

    /** Moves to the next camera of the enumerator, as WebRTC does. */
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        String[] names = enumerator.getDeviceNames();
        if (names.length < 2) {
            if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchError("No camera to switch to.");
            return;
        }
        synchronized (this) {
            cameraName = names[(Arrays.asList(names).indexOf(cameraName) + 1) % names.length];
            if (capturing) pixels = solidFrame();
        }
        if (switchEventsHandler != null) switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
    }

    @Override
    public synchronized void dispose() {
        capturing = false;
        if (ticker != null) ticker.shutdownNow();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
