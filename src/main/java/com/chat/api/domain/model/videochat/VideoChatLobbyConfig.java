/*
 * Holds the lobby's send and income key salts and an error reporter function, rejecting null for
 * each. The arrays are stored as passed, so later changes made by the caller show through the
 * getters.
 */
package com.chat.api.domain.model.videochat;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class VideoChatLobbyConfig {
    private final Function1<Throwable, Unit> errorReporter;
    private final byte[] incomeKeySalt;
    private final byte[] sendKeySalt;

    /**
     * Default-argument constructor: when bit 4 of i is set, the given reporter is replaced by a
     * new IndexedLambda. No other bit is checked, so both salts must always be supplied.
     */
    public VideoChatLobbyConfig(byte[] bArr, byte[] bArr2, Function1<Throwable, Unit> errorReporter, int i, DefaultConstructorMarker marker) {
        this(bArr, bArr2, (i & 4) != 0 ? (Function1<Throwable, Unit>) VideoChatLobbyConfig::ignoreError : errorReporter);
    }

    public VideoChatLobbyConfig(byte[] sendKeySalt, byte[] incomeKeySalt, Function1<Throwable, Unit> errorReporter) {
        sendKeySalt.getClass();
        incomeKeySalt.getClass();
        errorReporter.getClass();
        this.sendKeySalt = sendKeySalt;
        this.incomeKeySalt = incomeKeySalt;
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

    /**
     * Accepts any non-null Throwable and returns Unit.INSTANCE without acting on it.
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
