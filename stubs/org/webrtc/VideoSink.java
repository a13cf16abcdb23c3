// Stand-in for WebRTC's org.webrtc.VideoSink (the native library is not served for the JVM).
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
