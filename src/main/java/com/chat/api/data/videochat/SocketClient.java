package com.chat.api.data.videochat;

import unnamed.Flow;
import unnamed.StateFlow;

public interface SocketClient {
    Flow getFrames();

    StateFlow getState();

    void connect(String url);

    SendResult send(String json);

    void disconnect();
}
