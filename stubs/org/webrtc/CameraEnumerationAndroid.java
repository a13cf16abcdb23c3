// Stand-in for WebRTC's org.webrtc.CameraEnumerationAndroid (the native library is not served for
// the JVM). Frame rates are in frames per second times 1000, as in WebRTC.
package org.webrtc;

import java.util.List;

public class CameraEnumerationAndroid {
    public static class CaptureFormat {
        public static class FramerateRange {
            public int min;
            public int max;

            public FramerateRange(int min, int max) {
                this.min = min;
                this.max = max;
            }
        }

        public final int width;
        public final int height;
        public final FramerateRange framerate;

        public CaptureFormat(int width, int height, FramerateRange framerate) {
            this.width = width;
            this.height = height;
            this.framerate = framerate;
        }
    }

    /** The size whose width and height differ least, added up, from the requested ones. */
    public static Size getClosestSupportedSize(List<Size> supportedSizes, int requestedWidth, int requestedHeight) {
        Size best = null;
        for (Size size : supportedSizes) {
            if (best == null || distance(size, requestedWidth, requestedHeight) < distance(best, requestedWidth, requestedHeight)) {
                best = size;
            }
        }
        return best;
    }

    /** The range nearest the requested rate (in frames per second): one that holds it, else the closest edge. */
    public static CaptureFormat.FramerateRange getClosestSupportedFramerateRange(
            List<CaptureFormat.FramerateRange> supportedFramerates, int requestedFps) {
        int requested = requestedFps * 1000;
        CaptureFormat.FramerateRange best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (CaptureFormat.FramerateRange range : supportedFramerates) {
            int distance = requested < range.min ? range.min - requested : Math.max(0, requested - range.max);
            if (distance < bestDistance) {
                best = range;
                bestDistance = distance;
            }
        }
        return best;
    }

    private static int distance(Size size, int width, int height) {
        return Math.abs(size.width - width) + Math.abs(size.height - height);
    }
}
