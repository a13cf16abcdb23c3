// Stand-in for ML Kit's com.google.mlkit.vision.face.FaceDetection (ML Kit face detection is not
// served by the registry): its detectors report each image they are given with no faces, or fail
// with MlKitException once closed.
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;

import java.util.Collections;
import java.util.List;

public final class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector() {
            private boolean closed;

            @Override
            public Task<List<Face>> process(InputImage image) {
                if (closed) {
                    return Tasks.forException(new MlKitException("This detector is already closed!", MlKitException.UNAVAILABLE));
                }
                return Tasks.forResult(Collections.<Face>emptyList());
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    public static FaceDetector getClient() {
        return getClient(new FaceDetectorOptions.Builder().build());
    }
}
