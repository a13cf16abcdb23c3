// Stand-in for MediaPipe's com.google.mediapipe.tasks.vision.handlandmarker.HandLandmarkerResult
// (MediaPipe is not served by the registry): for each hand found, its 21 landmarks.
package com.google.mediapipe.tasks.vision.handlandmarker;

import com.google.mediapipe.tasks.components.containers.NormalizedLandmark;

import java.util.List;

public class HandLandmarkerResult {
    private final List<List<NormalizedLandmark>> landmarks;
    private final long timestampMs;

    HandLandmarkerResult(List<List<NormalizedLandmark>> landmarks, long timestampMs) {
        this.landmarks = landmarks;
        this.timestampMs = timestampMs;
    }

    public static HandLandmarkerResult create(List<List<NormalizedLandmark>> landmarks, long timestampMs) {
        return new HandLandmarkerResult(landmarks, timestampMs);
    }

    public List<List<NormalizedLandmark>> landmarks() {
        return landmarks;
    }

    public long timestampMs() {
        return timestampMs;
    }
}
