/*
 * Holds the socket's send and income key salts, a user agent string and an error reporter
 * function. The constructor rejects null for each of the four. Arrays and the string are stored as
 * passed, and the getters return them directly.
 */
package com.chat.api.domain.model.videochat;

import unnamed.ConstructorMarker;
import unnamed.IndexedLambda;
import unnamed.UnaryFunction;
import unnamed.UnitValue;

public final class VideoChatSocketConfig {
    private final UnaryFunction errorReporter;
    private final byte[] incomeKeySalt;
    private final byte[] sendKeySalt;
    private final String userAgent;

    public VideoChatSocketConfig(byte[] bArr, byte[] bArr2, String str, UnaryFunction errorReporter, int i, ConstructorMarker marker) {
        // Default-argument constructor: only bit 8 of i is checked; when it is set, the reporter
        // argument is ignored and a new IndexedLambda is used instead.
        this(bArr, bArr2, str, (i & 8) != 0 ? new IndexedLambda((byte) 16) : errorReporter);
    }

    public VideoChatSocketConfig(byte[] sendKeySalt, byte[] incomeKeySalt, String userAgent, UnaryFunction errorReporter) {
        sendKeySalt.getClass();
        incomeKeySalt.getClass();
        // A null user agent throws NullPointerException before any field is set.
        userAgent.getClass();
        errorReporter.getClass();
        this.sendKeySalt = sendKeySalt;
        this.incomeKeySalt = incomeKeySalt;
        this.userAgent = userAgent;
        this.errorReporter = errorReporter;
    }

    public final UnaryFunction getErrorReporter() {
        return this.errorReporter;
    }

    public final byte[] getIncomeKeySalt() {
        return this.incomeKeySalt;
    }

    public final byte[] getSendKeySalt() {
        return this.sendKeySalt;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    /**
     * Returns UnitValue.INSTANCE for any non-null Throwable and does nothing else.
     */
    private static final UnitValue ignoreError$lambda$0(Throwable it2) {
        it2.getClass();
        return UnitValue.INSTANCE;
    }

    // Entry point for the default error reporter lambda
    public static UnitValue ignoreError(Throwable e) {
        return ignoreError$lambda$0(e);
    }
}
