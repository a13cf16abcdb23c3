// Stand-in for MediaPipe's com.google.mediapipe.tasks.vision.core.RunningMode (MediaPipe is not
// served by the registry).
package com.google.mediapipe.tasks.vision.core;

public enum RunningMode { IMAGE, VIDEO, LIVE_STREAM }
