package com.telbelia.ws;

import crypto.KeyMaterial;
import crypto.KeyProvider;

import com.chat.api.data.videochat.RC4Coder;
import com.utils.ByteUtils;

public class MessagingWithCoders {
    public RC4Coder sendCoder;
    public RC4Coder incomeCoder;
    public Boolean isKeyWaiting = true;
    public MessagingState messagingState  = new MessagingState();

    public void initCoders(byte[] data) {
        byte[] p1;
        byte[] p2;

        p1 = ByteUtils.subbytes(data, 0, 16);
        p2 = ByteUtils.subbytes(data, 16, 32);

        KeyMaterial keyMaterial = KeyProvider.keyMaterial;
        byte[] sendKey = ByteUtils.concat(keyMaterial.sendPrefix, p1);
        byte[] receiveKey = ByteUtils.concat(keyMaterial.incomePrefix, p2);

        sendCoder = new RC4Coder(sendKey);
        incomeCoder = new RC4Coder(receiveKey);
        sendCoder.drop(128);
        incomeCoder.drop(128);
    }
}
