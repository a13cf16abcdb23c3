package com.telbelia.ws;

import crypto.KeyProvider;

import com.chat.api.data.videochat.RC4Coder;
import com.utils.ByteUtils;

class LobbyWithCoders {
    public RC4Coder incomeCoder,sendCoder;
    public Boolean isKeyWaiting =true;

    public LobbyWithCoders() {}

    // The server key's first 16 bytes extend the send key, the next 16 the income key.
    public void initCoders(byte[] data) {
        byte[] near = ByteUtils.subbytes(data, 0, 16);
        byte[] far = ByteUtils.subbytes(data, 16, 32);
        byte[] sendKey = ByteUtils.concat(KeyProvider.material.sendPrefix, near);
        byte[] incomeKey = ByteUtils.concat(KeyProvider.material.incomePrefix, far);

        sendCoder = new RC4Coder(sendKey);
        incomeCoder = new RC4Coder(incomeKey);

        sendCoder.drop(128);
        incomeCoder.drop(128);
    }
}
