// Stand-in for MediaPipe's hand landmark engine, com.google.mediapipe.tasks.vision.handlandmarker.
// HandLandmarker (MediaPipe is not served by the registry). No model is loaded and no hand is ever
// found: in live-stream mode each detectAsync hands the result listener a result with no hands,
// stamped with the given time, together with the image it was given.
package com.google.mediapipe.tasks.vision.handlandmarker;

import android.content.Context;

import com.google.mediapipe.framework.image.MPImage;
import com.google.mediapipe.tasks.core.BaseOptions;
import com.google.mediapipe.tasks.core.ErrorListener;
import com.google.mediapipe.tasks.core.OutputHandler;
import com.google.mediapipe.tasks.vision.core.RunningMode;

import java.util.Collections;

public class HandLandmarker implements AutoCloseable {
    private final HandLandmarkerOptions options;
    private long lastTimestampMs = Long.MIN_VALUE;
    private boolean closed;

    private HandLandmarker(HandLandmarkerOptions options) {
        this.options = options;
    }

    public static HandLandmarker createFromOptions(Context context, HandLandmarkerOptions options) {
        if (options.runningMode == RunningMode.LIVE_STREAM && options.resultListener == null) {
            throw new IllegalArgumentException("The hand landmarker is in the live stream mode, a user-defined result listener must be provided");
        }
        return new HandLandmarker(options);
    }

    public void detectAsync(MPImage image, long timestampMs) {
        if (closed) throw new IllegalStateException("HandLandmarker is closed");
        if (options.runningMode != RunningMode.LIVE_STREAM) {
            throw new IllegalArgumentException("Task is not initialized with the live stream mode");
        }
        if (timestampMs <= lastTimestampMs) {
            RuntimeException error = new IllegalArgumentException("Input timestamp must be monotonically increasing");
            if (options.errorListener != null) options.errorListener.onError(error);
            return;
        }
        lastTimestampMs = timestampMs;
        options.resultListener.run(new HandLandmarkerResult(Collections.emptyList(), timestampMs), image);
    }

    @Override
    public void close() {
        closed = true;
    }

    public static class HandLandmarkerOptions {
        final RunningMode runningMode;
        final OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener;
        final ErrorListener errorListener;

        private HandLandmarkerOptions(Builder builder) {
            runningMode = builder.runningMode;
            resultListener = builder.resultListener;
            errorListener = builder.errorListener;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private RunningMode runningMode = RunningMode.IMAGE;
            private OutputHandler.ResultListener<HandLandmarkerResult, MPImage> resultListener;
            private ErrorListener errorListener;

            public Builder setBaseOptions(BaseOptions baseOptions) {
                return this;
            }

            public Builder setMinHandDetectionConfidence(Float confidence) {
                return this;
            }

            public Builder setMinTrackingConfidence(Float confidence) {
                return this;
            }

            public Builder setMinHandPresenceConfidence(Float confidence) {
                return this;
            }

            public Builder setNumHands(Integer numHands) {
                return this;
            }

            public Builder setRunningMode(RunningMode runningMode) {
                this.runningMode = runningMode;
                return this;
            }

            public Builder setResultListener(OutputHandler.ResultListener<HandLandmarkerResult, MPImage> listener) {
                this.resultListener = listener;
                return this;
            }

            public Builder setErrorListener(ErrorListener listener) {
                this.errorListener = listener;
                return this;
            }

            public HandLandmarkerOptions build() {
                return new HandLandmarkerOptions(this);
            }
        }
    }
}
