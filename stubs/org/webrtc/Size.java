// Stand-in for WebRTC's org.webrtc.Size (the native library is not served for the JVM).
package org.webrtc;

public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
