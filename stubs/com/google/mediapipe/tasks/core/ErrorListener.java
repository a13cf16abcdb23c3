// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.ErrorListener (MediaPipe is not served
// by the registry).
package com.google.mediapipe.tasks.core;

public interface ErrorListener {
    void onError(RuntimeException e);
}
