// Stand-in for ML Kit's com.google.mlkit.vision.face.Face (ML Kit face detection is not served by
// the registry).
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;

    Face(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
