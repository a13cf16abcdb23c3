package com.telbelia.ws;

import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;

import okhttp3.Response;

/** Result of one lobby login or registration through the socket workers. */
public interface LoginCompletionHandler {
    void onWebSocketProcessing();

    void onWebSocketSuccess(String data);

    void onWebSocketClientError(Exception exception);

    void onWebSocketFailed(WebSocketException exception);

    void onWebSocketClosed(WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);

    void onWebSocketOkHttpFailed(Throwable throwable, Response response);

    void onWebSocketOkHttpClosed(int code, String reason);
}
