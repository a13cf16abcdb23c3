package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.utils.BitmapUtils;
import com.utils.ThreadUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stream.LocalVideoView;

public class AppRTCGLView extends LocalVideoView {

    /**
     * Holds only the latest capture's listener.
     */
    private EglRenderer.FrameListener frameListener;

    /** Listener that produced each delivered frame, so delivery removes its own listener. */
    private final Map<Bitmap, EglRenderer.FrameListener> pendingListeners = new ConcurrentHashMap<>();

    /** Callback for capturing a single frame in raw or cropped form. */
    public interface ScreenshotCallback {
        void onScreenshotReady(Bitmap bitmap);
    }

    public Boolean isInitilized = false;

    public AppRTCGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppRTCGLView(Context context) {
        super(context);
    }

    /**
     * Synchronized so a target swap never interleaves with a frame being forwarded.
     */
    public static class ProxyVideoSink implements VideoSink {

        private VideoSink mTarget;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            // Frames arriving while no target is set are dropped.
            if (mTarget == null) {
                return;
            }

            mTarget.onFrame(frame);
        }

        synchronized public void setTarget(VideoSink targetVideoSink) {
            this.mTarget = targetVideoSink;
        }
    }

    /**
     * Crops the captured frame, delivers it and stops listening for frames.
     */
    private void cropAndDeliver(Bitmap source, ScreenshotCallback callback) {
        // Cropping runs on the UI thread, inside the posted task.
        Bitmap cropped = BitmapUtils.cropBitmap(source);
        callback.onScreenshotReady(cropped);
        // The listener is removed only after the callback returns, so an exception thrown by the
        // callback leaves it registered.
        removeFrameListener(pendingListeners.remove(source));
    }

    /**
     * Hands the uncropped frame over to the UI thread for delivery.
     */
    private void postRawToUi(ScreenshotCallback callback, Bitmap source) {
        ThreadUtils.runOnUiThread(() -> {
            // Deliver the screenshot back on the main thread
            deliverRawFrame(callback, source);
        });
    }

    private void deliverRawFrame(ScreenshotCallback callback, Bitmap source) {
        callback.onScreenshotReady(source);
        removeFrameListener(pendingListeners.remove(source));
    }

    private void postCroppedToUi(ScreenshotCallback callback, Bitmap source) {
        ThreadUtils.runOnUiThread(() -> {
            // Deliver the screenshot back on the main thread
            cropAndDeliver(source, callback);
        });
    }

    /** Requests one frame at scale 1.0 and delivers it uncropped. */
    public void captureRawScreenshot(ScreenshotCallback callback) {
        frameListener = new EglRenderer.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                // Post the uncropped bitmap to the UI thread
                pendingListeners.put(bitmap, this);
                postRawToUi(callback, bitmap);
            }
        };

        // Request a single frame at scale = 1.0
        this.addFrameListener(frameListener, 1.0f);
    }

    /**
     * Requests one frame at scale 1.0 and delivers it cropped.
     */
    public void captureScreenshot(ScreenshotCallback callback) {
        frameListener = new EglRenderer.FrameListener() {
            @Override
            public void onFrame(Bitmap bitmap) {
                // Post the uncropped bitmap to the UI thread
                pendingListeners.put(bitmap, this);
                postCroppedToUi(callback, bitmap);
            }
        };

        // Request a single frame at scale = 1.0
        this.addFrameListener(frameListener, 1.0f);
    }

    @Override
    public void init(final EglBase.Context sharedContext,
                     final RendererCommon.RendererEvents rendererEvents) {
        super.init(sharedContext, rendererEvents);
        // Set only after the superclass init returns, so it stays false if that init throws.
        isInitilized = true;
    }

}
