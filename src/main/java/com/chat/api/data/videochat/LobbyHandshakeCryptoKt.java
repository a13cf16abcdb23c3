package com.chat.api.data.videochat;

import kotlin.collections.ArraysKt;

public final class LobbyHandshakeCryptoKt {

    /** Number of leading RC4 keystream bytes dropped before use. */
    private static final int KEY_DROP = 128;

    /**
     * Build the lobby key composed of the client [keySalt] plus 16 bytes of the
     * server [bootstrap] starting at [offset].
     */
    public static final byte[] composedLobbyKey(byte[] keySalt, byte[] bootstrap, int offset) {
        return ArraysKt.plus(keySalt, java.util.Arrays.copyOfRange(bootstrap, offset, offset + 16));
    }

    /**
     * Build the send/income coder pair from the server bootstrap and immediately
     * drop the first [KEY_DROP] bytes of each keystream.
     */
    public static final LobbyCoders lobbyCoders(byte[] keySalt, byte[] incomeKeySalt, byte[] bootstrap) {
        RC4Coder sendCoder = new RC4Coder(composedLobbyKey(keySalt, bootstrap, 0));
        sendCoder.drop(KEY_DROP);
        RC4Coder incomeCoder = new RC4Coder(composedLobbyKey(incomeKeySalt, bootstrap, 16));
        incomeCoder.drop(KEY_DROP);
        return new LobbyCoders(sendCoder, incomeCoder);
    }
}
