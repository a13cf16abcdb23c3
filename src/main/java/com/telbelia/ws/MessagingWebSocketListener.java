/*
 * Receives the callbacks of the socket that MessagingWebSocketWorker opens and turns them into
 * changes to the worker's shared MessagingState and into calls on its VideoChatMessageInterface.
 * Once the socket opens, it sends a text request and raises isKeyWaiting. The first binary frame
 * then builds the coders and reports onConnected, and every later frame goes to the worker's
 * decoder. Connect errors and disconnects both run on the UI thread. They clear the static socket
 * reference and reset the reconnect flags, so a later reconnectToUrl can start over.
 */
package com.telbelia.ws;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.utils.ErrorHelper;
import com.utils.ThreadUtils;

import java.util.List;
import java.util.Map;

import logging.AppLogger;

/**
 * Keeps one worker for its whole life; reconnectToUrl creates a new listener for each socket it
 * builds, each bound to the same worker.
 */
class MessagingWebSocketListener extends WebSocketAdapter{
    final MessagingWebSocketWorker messagingWorker;

    public MessagingWebSocketListener(MessagingWebSocketWorker messagingWorker) {
        super();
        this.messagingWorker = messagingWorker;
    }

    @Override
    public void onConnectError(WebSocket websocket,
                               final WebSocketException exception) {
        // Handling is posted to the UI thread so flag changes and delegate calls happen on the
        // same thread that onDisconnected and the binary handler use.
        ThreadUtils.runOnUiThread(() -> handleConnectError(websocket, exception));
    }

    private void handleConnectError(WebSocket websocket, WebSocketException exception) {
        AppLogger.log.warn("Connection onConnectError to " + websocket.getURI());

        // Clearing isInReconnectingState lets the next reconnectToUrl get past its guard; left
        // true, every later reconnect call would return at once.
        messagingWorker.messagingState.isInReconnectingState = false;
        messagingWorker.messagingState.isInReconnectingToLobbyState = false;
        ErrorHelper.INSTANCE.recordException(new Exception(exception));
        // With the static socket nulled, the next reconnectToUrl builds a fresh socket instead of
        // only disconnecting and returning.
        MessagingWebSocketWorker.clearWebSocketClient();
        // After ignoreReconnect (login results 5 or 7) has set this flag, the abort is not
        // reported to the delegate; the flag is cleared right after, so only the one drop that
        // follows such a result is silenced.
        if (!messagingWorker.messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
            MessagingWebSocketWorker.getMessageInterface(messagingWorker).onConnectionAborted();
        }
        messagingWorker.messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
        messagingWorker.messagingState.isLoggedInWithBinaryProcess = false;
    }

    @Override
    public void onConnected(WebSocket websocket,
                            Map<String, List<String>> headers) {

        AppLogger.log.debug("WebSocket onConnected");
        // socket opened
        messagingWorker.messagingState.isInReconnectingToLobbyState = false;
        // Set before the request goes out so that its reply, the first binary frame, is taken as
        // key material rather than decoded as a message.
        messagingWorker.isKeyWaiting = Boolean.TRUE;
        // the next binary message carries the key material for the coders
        websocket.sendText("NCR{}");
    }

    private void notifyConnected() {
        MessagingWebSocketWorker.getMessageInterface(messagingWorker).onConnected();
    }

    @Override
    public void onBinaryMessage(WebSocket websocket, byte[] binary) {
        // initCoders runs synchronously on the socket's thread before the next frame is read, so
        // incomeCoder exists before handleBinaryMessage can use it; only the onConnected notice is
        // posted to the UI thread.
        if (messagingWorker.isKeyWaiting) {
            messagingWorker.isKeyWaiting = Boolean.FALSE;
            // build the coders from the received key material
            messagingWorker.initCoders(binary);

            ThreadUtils.runOnUiThread(this::notifyConnected);
        } else {
            MessagingWebSocketWorker.dispatchBinary(messagingWorker, binary);
        }
    }

    @Override
    public void onDisconnected(final WebSocket websocket,
                               final WebSocketFrame serverCloseFrame,
                               final WebSocketFrame clientCloseFrame,
                               final boolean closedByServer) {

        ThreadUtils.runOnUiThread(()->{
            AppLogger.log.warn("Connection onDisconnected to " + websocket.getURI());
            ErrorHelper.INSTANCE.recordException( new Exception(
                    String.format("MessagingWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s",
                            serverCloseFrame,
                            clientCloseFrame,
                            closedByServer)));
            // Same reset as handleConnectError: the static socket is cleared and the reconnect
            // flags are dropped, so the next reconnectToUrl opens a new connection.
            messagingWorker.messagingState.isLoggedInWithBinaryProcess = false;
            messagingWorker.messagingState.isInReconnectingToLobbyState = false;
            MessagingWebSocketWorker.clearWebSocketClient();
            messagingWorker.messagingState.isInReconnectingState = false;
            if (!messagingWorker.messagingState.isIgnoreReconnectAndWaitingForceReconnect) {
                MessagingWebSocketWorker.getMessageInterface(messagingWorker).onConnectionAborted();
            }
            messagingWorker.messagingState.isIgnoreReconnectAndWaitingForceReconnect = false;
        });
    }
}
