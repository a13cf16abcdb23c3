// Stand-in for WebRTC's org.webrtc.AudioSource (the native library is not served for the JVM).
package org.webrtc;

public class AudioSource {
    AudioSource() {
    }

    public void dispose() {
    }
}
