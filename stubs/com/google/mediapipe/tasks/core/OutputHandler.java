// Stand-in for MediaPipe's com.google.mediapipe.tasks.core.OutputHandler (MediaPipe is not served
// by the registry): only its listener types.
package com.google.mediapipe.tasks.core;

public class OutputHandler {
    public interface ResultListener<OutputT, InputT> {
        void run(OutputT result, InputT input);
    }
}
