/*
 * String constants for socket close reasons. The class has no state, and its private constructor
 * allows only the shared INSTANCE.
 */
package com.chat.api.domain.model.videochat;

public final class SocketCloseReason {
    public static final String BAD_KEY_FRAME = "bad key frame";
    public static final String DISCONNECT = "disconnect";
    public static final SocketCloseReason INSTANCE = new SocketCloseReason();
    public static final String RECONNECT = "reconnect";

    private SocketCloseReason() {
    }
}
