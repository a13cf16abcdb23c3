package com.velraria;

import org.webrtc.CameraEnumerator;

public class DeviceManager {

    // picks the camera to open, preferring the front facing one when asked
    public static String getDeviceName(boolean useFacingCamera, CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();

        if (useFacingCamera == true) {
            // First, try to find front facing camera
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    return deviceName;
                }
            }
        }

        // Otherwise take the first camera that is not front facing
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                return deviceName;
            }
        }

        // Reached only when there are no cameras, or when front was not requested and every camera
        // is front facing.
        return null;
    }

}
