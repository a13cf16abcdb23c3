// Stand-in for WebRTC's org.webrtc.SurfaceViewRenderer (the native library is not served for the
// JVM): a SurfaceView that keeps the last frame it was given instead of drawing it with GL. Frame
// listeners get that frame as a Bitmap (mirrored when set, scaled), once each, as in WebRTC.
package org.webrtc;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class SurfaceViewRenderer extends SurfaceView implements VideoSink {
    private final Object lock = new Object();
    private final List<Object[]> frameListeners = new ArrayList<>();
    private RendererCommon.RendererEvents rendererEvents;
    private EglBase.Context eglContext;
    private boolean mirror;
    private boolean paused;
    private boolean firstFrameRendered;
    private int frameWidth;
    private int frameHeight;
    private int framesRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        synchronized (lock) {
            if (eglContext != null) throw new IllegalStateException("Already initialized");
            eglContext = sharedContext;
            this.rendererEvents = rendererEvents;
            firstFrameRendered = false;
        }
    }

    public void release() {
        synchronized (lock) {
            eglContext = null;
            rendererEvents = null;
            frameListeners.clear();
        }
    }

    public void setMirror(boolean mirror) {
        synchronized (lock) {
            this.mirror = mirror;
        }
    }

    public void pauseVideo() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void disableFpsReduction() {
        synchronized (lock) {
            paused = false;
        }
    }

    public void addFrameListener(EglRenderer.FrameListener listener, float scale) {
        synchronized (lock) {
            frameListeners.add(new Object[]{listener, scale});
        }
    }

    public void removeFrameListener(EglRenderer.FrameListener listener) {
        synchronized (lock) {
            frameListeners.removeIf(entry -> entry[0] == listener);
        }
    }

    /** Frames this view has shown since init. */
    public int getFramesRendered() {
        synchronized (lock) {
            return framesRendered;
        }
    }

    @Override
    public void onFrame(VideoFrame frame) {
        RendererCommon.RendererEvents events;
        boolean first;
        boolean resized;
        List<Object[]> listeners;
        boolean mirrored;
        synchronized (lock) {
            mirrored = mirror;
            if (eglContext == null || paused) return;
            framesRendered++;
            first = !firstFrameRendered;
            firstFrameRendered = true;
            resized = frame.getRotatedWidth() != frameWidth || frame.getRotatedHeight() != frameHeight;
            frameWidth = frame.getRotatedWidth();
            frameHeight = frame.getRotatedHeight();
            events = rendererEvents;
            listeners = new ArrayList<>(frameListeners);
            frameListeners.clear();
        }
        if (events != null) {
            if (resized) events.onFrameResolutionChanged(frame.getBuffer().getWidth(), frame.getBuffer().getHeight(), frame.getRotation());
            if (first) events.onFirstFrameRendered();
        }
        for (Object[] entry : listeners) {
            ((EglRenderer.FrameListener) entry[0]).onFrame(toBitmap(frame, (Float) entry[1], mirrored));
        }
    }

    /** The frame as shown: mirrored when set, then scaled (the stand-in camera sends upright frames). */
    private Bitmap toBitmap(VideoFrame frame, float scale, boolean mirrored) {
        VideoFrame.Buffer buffer = frame.getBuffer();
        int w = buffer.getWidth();
        int h = buffer.getHeight();
        int[] argb = new int[w * h];
        if (buffer instanceof NV21Buffer) {
            byte[] nv21 = ((NV21Buffer) buffer).getData();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int luma = nv21[y * w + x] & 0xff;
                    int uv = w * h + (y / 2) * w + (x / 2) * 2;
                    int v = (nv21[uv] & 0xff) - 128;
                    int u = (nv21[uv + 1] & 0xff) - 128;
                    argb[y * w + (mirrored ? w - 1 - x : x)] = 0xff000000 | clamp(luma + 1.402f * v) << 16
                            | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        if (scale == 1f) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
