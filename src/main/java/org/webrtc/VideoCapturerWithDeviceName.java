package org.webrtc;

/** A camera capturer with the name of the camera it was made for. */
public class VideoCapturerWithDeviceName {
    public CameraVideoCapturer videoCapturer;
    public String mDeviceName;
}
