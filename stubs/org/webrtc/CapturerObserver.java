// Stand-in for WebRTC's org.webrtc.CapturerObserver (the native library is not served for the JVM).
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
