/*
 * Renderer screenshot callback that crops the captured frame and sends it to the server with the
 * JSON request it was created with; InteractorHandler uses it when not paused.
 */
package telnolia.tv;

import android.graphics.Bitmap;

import com.utils.BitmapUtils;

import org.json.JSONObject;
import org.webrtc.AppRTCGLView;

class ScreenshotSender implements AppRTCGLView.ScreenshotCallback
{

    final InteractorHandler handler;
    final JSONObject json;

    ScreenshotSender(InteractorHandler interactorHandler, JSONObject json) {
        this.handler = interactorHandler;
        this.json = json;
    }

    @Override
    public void screenshotReady(Bitmap bitmap) {
        Bitmap preparedBitmap = BitmapUtils.cropBitmap(bitmap);
        handler.chatFragment.userInteractor.sendBitmapToServer(preparedBitmap, json);
    }
}
