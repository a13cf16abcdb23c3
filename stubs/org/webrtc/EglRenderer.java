// Stand-in for WebRTC's org.webrtc.EglRenderer (the native library is not served for the JVM).
package org.webrtc;

import android.graphics.Bitmap;

public class EglRenderer {
    public interface FrameListener {
        void onFrame(Bitmap frame);
    }
}
