// Stand-in for MediaPipe's com.google.mediapipe.tasks.components.containers.Detection (MediaPipe is
// not served by the registry).
package com.google.mediapipe.tasks.components.containers;

import android.graphics.RectF;

public class Detection {
    private final RectF boundingBox;

    public Detection(RectF boundingBox) {
        this.boundingBox = boundingBox;
    }

    public RectF boundingBox() {
        return boundingBox;
    }
}
