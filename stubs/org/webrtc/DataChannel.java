// Stand-in for WebRTC's org.webrtc.DataChannel (the native library is not served for the JVM): the
// app opens none; it stands only in the observer's signature.
package org.webrtc;

public class DataChannel {
    private final String label;

    DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
