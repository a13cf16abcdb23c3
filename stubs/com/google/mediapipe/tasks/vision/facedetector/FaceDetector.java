// Stand-in for MediaPipe's face detection engine, com.google.mediapipe.tasks.vision.facedetector.
// FaceDetector (MediaPipe is not served by the registry). No model is loaded and no face is ever
// found: detect reports the image it was given with an empty list of detections.
package com.google.mediapipe.tasks.vision.facedetector;

import android.content.Context;
import android.os.SystemClock;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;

public class FaceDetector implements AutoCloseable {
    private final FaceDetectorOptions options;
    private boolean closed;

    private FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public static FaceDetector createFromOptions(Context context, FaceDetectorOptions options) {
        return new FaceDetector(options);
    }

    public FaceDetectorResult detect(MPImage image) {
        if (closed) throw new IllegalStateException("FaceDetector is closed");
        if (options.runningMode != RunningMode.IMAGE) {
            throw new IllegalArgumentException("Task is not initialized with the image mode");
        }
        return new FaceDetectorResult(Collections.emptyList(), SystemClock.uptimeMillis());
    }

    @Override
    public void close() {
        closed = true;
    }

    public static class FaceDetectorOptions {
        final RunningMode runningMode;

        private FaceDetectorOptions(Builder builder) {
            runningMode = builder.runningMode;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private RunningMode runningMode = RunningMode.IMAGE;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setMinDetectionConfidence(Float confidence) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public FaceDetectorOptions build() {
                return new FaceDetectorOptions(this);
            }
        }
    }
}
