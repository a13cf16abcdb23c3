/*
 * Listens to the socket opened by reconnectToUrl and turns its events into changes to the worker's
 * shared messagingState and calls on its message interface. When the socket opens, it marks the
 * worker as waiting for a key and sends NCR{}. The first binary frame after that goes to
 * initCoders and triggers onConnected on the UI thread; every later frame goes to handleBinary.
 * Failure and close events are moved to the UI thread, where their handlers clear the reconnecting
 * and login flags and report onConnectionAborted, unless the worker is waiting for a forced
 * reconnect.
 */
package com.telbelia.ws;

import com.utils.ErrorHelper;
import com.utils.ThreadUtils;

import okio.ByteString;

import logging.AppLogger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class MessagingWebSocketOkHttpWorker$1 extends WebSocketListener {
    final MessagingWebSocketOkHttpWorker worker;

    /**
     * Runs on the UI thread through onClosed. Both reconnect flags are cleared first, whatever
     * caused the close, so that a later reconnectToUrl is not turned away by its
     * isInReconnectingState guard.
     */
    private void handleClosed(WebSocket webSocket, int code, String reason) {
        this.worker.messagingState.isInReconnectingState = false;
        this.worker.messagingState.isInReconnectingToLobbyState = false;
        // A close that reconnectToUrl started itself sets ignoreClose, so that close is neither
        // logged nor reported as a disconnect. The flag is reset below in every case, so only that
        // one close is skipped.
        if (!MessagingWebSocketOkHttpWorker.isIgnoreClose(this.worker)) {
            AppLogger.logger.info("Connection onDisconnected to " + webSocket.request().url(), new Object[0]);
            ErrorHelper.INSTANCE.recordException(new Exception("MessagingWSOkHttpApi onDisconnected: code:" + code + " reason-" + reason));
            this.worker.messagingState.isLoggedInWithBinaryProcess = false;
            // The flag set by ignoreReconnect holds back onConnectionAborted for a single
            // disconnect and is then cleared, so the next disconnect is reported again.
            if (!this.worker.messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
                MessagingWebSocketOkHttpWorker.getMessageInterface(this.worker).onConnectionAborted();
            }
            this.worker.messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
        }
        MessagingWebSocketOkHttpWorker.resetIgnoreClose(this.worker);
    }

    /**
     * Runs on the UI thread through onFailure. Unlike handleClosed, a failure is reported even
     * when ignoreClose is set, and ignoreClose is left unchanged.
     */
    private void handleFailure(WebSocket webSocket, Throwable t) {
        this.worker.messagingState.isInReconnectingState = false;
        this.worker.messagingState.isInReconnectingToLobbyState = false;
        AppLogger.logger.info("Connection onConnectError to " + webSocket.request().url(), new Object[0]);
        ErrorHelper.INSTANCE.recordException(new Exception(t));
        if (!this.worker.messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
            MessagingWebSocketOkHttpWorker.getMessageInterface(this.worker).onConnectionAborted();
        }
        this.worker.messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
        this.worker.messagingState.isLoggedInWithBinaryProcess = false;
    }

    public MessagingWebSocketOkHttpWorker$1(MessagingWebSocketOkHttpWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        AppLogger.logger.debug("WebSocket onConnected", new Object[0]);
        // Makes the next binary frame be treated as key material for the coders instead of as a
        // message.
        this.worker.isKeyWaiting = true;
        this.worker.messagingState.isInReconnectingState = false;
        this.worker.messagingState.isInReconnectingToLobbyState = false;
        webSocket.send("NCR{}");
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString message) {
        super.onMessage(webSocket, message);
        this.worker.messagingState.isInReconnectingState = false;
        this.worker.messagingState.isInReconnectingToLobbyState = false;
        byte[] binaryData = message.toByteArray();
        // Only the first frame after onOpen takes this branch, and that frame never reaches
        // handleBinary.
        if (this.worker.isKeyWaiting) {
            this.worker.isKeyWaiting = false;
            this.worker.initCoders(binaryData);
            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    MessagingWebSocketOkHttpWorker.getMessageInterface(MessagingWebSocketOkHttpWorker$1.this.worker).onConnected();
                }
            });
            return;
        }
        MessagingWebSocketOkHttpWorker.handleBinary(this.worker, binaryData);
    }

    @Override
    public void onFailure(final WebSocket webSocket, final Throwable t, Response response) {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                MessagingWebSocketOkHttpWorker$1.this.handleFailure(webSocket, t);
            }
        });
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        this.worker.messagingState.isInReconnectingState = false;
        this.worker.messagingState.isInReconnectingToLobbyState = false;
        super.onClosing(webSocket, code, reason);
        // Answers the server's close with normal status 1000 so the closing handshake can complete
        // and onClosed follows.
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(final WebSocket webSocket, final int code, final String reason) {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                MessagingWebSocketOkHttpWorker$1.this.handleClosed(webSocket, code, reason);
            }
        });
    }
}
