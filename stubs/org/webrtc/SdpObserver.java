// Stand-in for WebRTC's org.webrtc.SdpObserver (the native library is not served for the JVM).
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
