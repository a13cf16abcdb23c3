// Stand-in for WebRTC's org.webrtc.EglBase (the native library is not served for the JVM): no GL
// context is made; the context object only ties renderers to the base that made it.
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };
    private volatile boolean released;

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
