// Stand-in for MediaPipe's com.google.mediapipe.tasks.components.containers.NormalizedLandmark
// (MediaPipe is not served by the registry): a point with x and y from 0 to 1 across the image.
package com.google.mediapipe.tasks.components.containers;

public class NormalizedLandmark {
    private final float x;
    private final float y;
    private final float z;

    private NormalizedLandmark(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static NormalizedLandmark create(float x, float y, float z) {
        return new NormalizedLandmark(x, y, z);
    }

    public float x() {
        return x;
    }

    public float y() {
        return y;
    }

    public float z() {
        return z;
    }
}
