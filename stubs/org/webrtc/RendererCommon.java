// Stand-in for WebRTC's org.webrtc.RendererCommon (the native library is not served for the JVM).
package org.webrtc;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }
}
