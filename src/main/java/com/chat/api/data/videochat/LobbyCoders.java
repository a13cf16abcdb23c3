package com.chat.api.data.videochat;

/**
 * The paired RC4 coders set up on the lobby (login) handshake from the
 * server's bootstrap key.
 */
public final class LobbyCoders {
    /** Encodes the data we send out. */
    private final RC4Coder send;
    /** Decodes the response. */
    private final RC4Coder income;

    public LobbyCoders(RC4Coder send, RC4Coder income) {
        this.send = send;
        this.income = income;
    }

    public final RC4Coder getSend() {
        return send;
    }

    public final RC4Coder getIncome() {
        return income;
    }
}
