/*
 * Picks a WebRTC camera and a capture format for it. createCameraCapturer returns the first device
 * whose capturer can be created, front-facing devices first, paired with its name.
 * getBestVideoFormat takes a device name and chooses the supported size closest to 640x480,
 * preferring 4:3 sizes, and the frame-rate range closest to 30. It falls back to 640x480 at 30
 * when no formats are listed or a lookup throws.
 */
package com.velraria;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraEnumerator;
import org.webrtc.Size;
import org.webrtc.VideoCapturerWithDeviceName;

public class CameraManager {
    /**
     * Target values for the closest-match search and the fallback result of getBestVideoFormat.
     */
    private static final int defaultWidth = 640;
    private static final int defaultHeight = 480;
    private static final int defaultFps = 30;

    /**
     * Two passes over one device list, so a non-front device is tried only after every front
     * device fails to yield a capturer. Capturers are created with a null event handler. Returns
     * null when the list is empty or every createCapturer call returns null.
     */
    public static VideoCapturerWithDeviceName createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturerWithDeviceName videoCapturerWithDeviceName = new VideoCapturerWithDeviceName();
                videoCapturerWithDeviceName.videoCapturer = enumerator.createCapturer(deviceName, null);
                videoCapturerWithDeviceName.mDeviceName = deviceName;

                if (videoCapturerWithDeviceName.videoCapturer != null) {
                    return videoCapturerWithDeviceName;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturerWithDeviceName videoCapturerWithDeviceName = new VideoCapturerWithDeviceName();
                videoCapturerWithDeviceName.videoCapturer = enumerator.createCapturer(deviceName, null);
                videoCapturerWithDeviceName.mDeviceName = deviceName;
                if (videoCapturerWithDeviceName.videoCapturer != null) {
                    return videoCapturerWithDeviceName;
                }
            }
        }

        return null;
    }

    public static VideoFormatCamera getBestVideoFormat(CameraEnumerator enumerator, String deviceName) {
        //default values
        VideoFormatCamera videoFormatCamera = new VideoFormatCamera(defaultWidth, defaultHeight, defaultFps);

        try {
            List<CameraEnumerationAndroid.CaptureFormat> formats = enumerator.getSupportedFormats(deviceName);
            int formatsLength = formats.size();

            // An empty format list keeps the 640x480 at 30 default.
            if (formatsLength == 0) {
                return videoFormatCamera;
            }

            List<Size> allSizes = new ArrayList<>(formatsLength);
            List<Size> only4x3Sizes = new ArrayList<>(formatsLength);
            List<CameraEnumerationAndroid.CaptureFormat.FramerateRange> framerateRanges = new ArrayList<>(formatsLength);


            // Each format's size and frame-rate range are stored at the same index, but the two
            // are matched independently below.
            for (int i = 0; i < formatsLength; ++i) {
                CameraEnumerationAndroid.CaptureFormat format = formats.get(i);
                allSizes.add(new Size(format.width, format.height));
                framerateRanges.add(format.framerate);
            }

            // keep only the 4:3 sizes
            for (int i = 0, all = allSizes.size(); i < all; i++) {
                Size s = allSizes.get(i);

                // Exact float comparison works for exact 4:3 sizes because both divisions round to
                // the same float: 640x480 and 1024x768 pass, while 1280x720 gives about 1.78 and
                // is dropped.
                float diff = (s.width / (float) s.height);
                if (diff == (4.0f / 3.0f)) {
                    only4x3Sizes.add(s);
                }
            }

            //keep aspect ratio
            Size longestSize = only4x3Sizes.size() > 0 ?
                    CameraEnumerationAndroid.getClosestSupportedSize(only4x3Sizes, defaultWidth, defaultHeight) :
                    CameraEnumerationAndroid.getClosestSupportedSize(allSizes, defaultWidth, defaultHeight);
            // The frame rate is chosen from every format's range regardless of which size won
            // above, so the returned size and rate may come from different formats.
            CameraEnumerationAndroid.CaptureFormat.FramerateRange closesFormat = CameraEnumerationAndroid.getClosestSupportedFramerateRange(framerateRanges, defaultFps);

            // Width and height are written before the frame rate, so if the last step throws, the
            // catch keeps the new size with the default 30.
            videoFormatCamera.width = longestSize.width;
            videoFormatCamera.height = longestSize.height;
            videoFormatCamera.frameRate = closesFormat.max;
        } catch (Exception e) {
            // fall back to the default values
        }
        return videoFormatCamera;
    }
}
