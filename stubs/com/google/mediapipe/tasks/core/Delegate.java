// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.Delegate (MediaPipe is not served by the
// registry).
package com.google.mediapipe.tasks.core;

public enum Delegate { CPU, GPU }
