// Stand-in for MediaPipe's com.google.mediapipe.framework.image.MPImage (MediaPipe is not served
// by the registry): an image that holds the bitmap it was built from.
package com.google.mediapipe.framework.image;

import android.graphics.Bitmap;

public class MPImage {
    final Bitmap bitmap;

    MPImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
