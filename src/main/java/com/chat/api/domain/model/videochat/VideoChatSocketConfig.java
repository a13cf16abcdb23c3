/*
 * Holds the socket's send and income key salts, a user agent string and an error reporter
 * function. The constructor rejects null for each of the four. Arrays and the string are stored as
 * passed, and the getters return them directly.
 */
package com.chat.api.domain.model.videochat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class VideoChatSocketConfig {
    private final Function1<Throwable, Unit> errorReporter;
    private final byte[] incomeKeySalt;
    private final byte[] sendKeySalt;
    private final String userAgent;

    public VideoChatSocketConfig(byte[] bArr, byte[] bArr2, String str, Function1<Throwable, Unit> errorReporter, int i, DefaultConstructorMarker marker) {
        // Default-argument constructor: only bit 8 of i is checked; when it is set, the reporter
        // argument is ignored and a new IndexedLambda is used instead.
        this(bArr, bArr2, str, (i & 8) != 0 ? (Function1<Throwable, Unit>) VideoChatSocketConfig::ignoreError : errorReporter);
    }

    public VideoChatSocketConfig(byte[] sendKeySalt, byte[] incomeKeySalt, String userAgent, Function1<Throwable, Unit> errorReporter) {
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

    public final Function1<Throwable, Unit> getErrorReporter() {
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
     * Returns Unit.INSTANCE for any non-null Throwable and does nothing else.
     */
    private static final Unit ignoreError$lambda$0(Throwable it2) {
        it2.getClass();
        return Unit.INSTANCE;
    }

    // Entry point for the default error reporter lambda
    public static Unit ignoreError(Throwable e) {
        return ignoreError$lambda$0(e);
    }
}
