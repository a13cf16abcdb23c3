/*
 * Receives the result of a camera switch requested through CubeHandler.switchCamera and updates
 * the local preview on the UI thread. The spinner shown before the request is hidden after both
 * success and error.
 */
package telnolia.tv;

import android.view.View;

import com.utils.ThreadUtils;

import org.webrtc.CameraVideoCapturer;

class CubeCameraSwitchHandler implements CameraVideoCapturer.CameraSwitchHandler
{

    final CubeHandler cubeHandler;

    CubeCameraSwitchHandler(CubeHandler cubeHandler) {
        this.cubeHandler = cubeHandler;
    }

    @Override
    public void onCameraSwitchDone(boolean b) {
        ThreadUtils.runOnUiThread(() -> {
            cubeHandler.chatFragment.localCameraProgressBar.setVisibility(View.GONE);
            // Only success toggles the shared mirror flag, so each successful switch alternates
            // the mirror state and a failed one keeps it.
            cubeHandler.chatFragment.streamManager.isMirroredCamera = ! cubeHandler.chatFragment.streamManager.isMirroredCamera;
            cubeHandler.chatFragment.localViewRenderer.setMirror(cubeHandler.chatFragment.streamManager.isMirroredCamera);
        });
    }

    @Override
    public void onCameraSwitchError(String s) {
        ThreadUtils.runOnUiThread(() -> {
            cubeHandler.chatFragment.localCameraProgressBar.setVisibility(View.GONE);
        });
    }
}
