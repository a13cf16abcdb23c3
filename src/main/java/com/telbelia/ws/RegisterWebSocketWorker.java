/*
 * Runs one registration exchange over a WebSocket whose frames are encoded by coders from the
 * parent class. registerWithUrl builds a fresh socket on the shared factory and connects
 * asynchronously. On connect, the listener sends the plain text "E". The first binary reply keys
 * the coders and triggers sending the encoded waitingData. The next binary reply is decoded,
 * passed to the callback, and then the socket is closed. completionHandler, ignoreClose and
 * waitingData are shared by registerWithUrl, sendText and the listener, so a second call replaces
 * the state of a running one.
 */
package com.telbelia.ws;

import com.telnolia.tv.core.config.URLConfig;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.utils.ErrorHelper;
import com.utils.URLUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import logging.AppLogger;
import logging.Logger;

public class RegisterWebSocketWorker extends LobbyWithCoders {
    private static RegisterWebSocketWorker instance = null;
    public static String url = URLConfig.loginWSURL;
    private static WebSocketFactory webSocketFactory;
    private static WebSocket mWebSocketClientLogin;
    /**
     * Set true once a success message arrives, so the disconnect that follows is not reported as a
     * failure or closure.
     */
    private boolean ignoreClose = false;
    private LoginCompletionHandler completionHandler;
    private String waitingData;

    /**
     * Encodes the string with sendCoder and sends it as a binary frame. The same array passed to
     * process is the one sent, so the coder must change it in place. Without coders, the
     * completion handler gets a "Coder Error" and nothing is sent; getBytes uses the platform
     * default charset.
     */
    private void sendText(String s) {
        byte[] sendData = s.getBytes();
        if (sendCoder == null) {
            if (completionHandler != null) {
                completionHandler.onWebSocketClientError(new Exception("Coder Error"));
            }
            return;
        }
        sendCoder.process(sendData);
        mWebSocketClientLogin.sendBinary(sendData);
    }

    /**
     * Creates the factory and a socket for the static url once, under the class lock. If
     * createSocket fails, the error is only printed and the instance is still created, with the
     * factory already set.
     */
    public static RegisterWebSocketWorker shared() {
        synchronized (RegisterWebSocketWorker.class) {
            if (instance == null) {
                try {
                    webSocketFactory = new WebSocketFactory();
                    mWebSocketClientLogin = webSocketFactory.createSocket(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                instance = new RegisterWebSocketWorker();
            }
        }
        return instance;
    }

    public void close() {
        mWebSocketClientLogin.disconnect();
    }

    /**
     * Needs shared() to have run so webSocketFactory exists. The url parameter, not the static
     * field, picks the endpoint, and the SNI names are set on the factory before createSocket so
     * the new socket gets them.
     */
    public void registerWithUrl(String url, LoginCompletionHandler callback) {
        URLConfig.addURLToSNI(url);
        setSNIServersName(URLConfig.serverNames());
        completionHandler = callback;
        ignoreClose = false;
        // Held until the key frame arrives; the listener sends it through sendText right after the
        // coders are initialised.
        waitingData = "R";
        try {
            mWebSocketClientLogin = webSocketFactory.createSocket(url);
            mWebSocketClientLogin.addHeader("User-Agent", URLUtils.buildSocketHeader(false));
            mWebSocketClientLogin.addListener(new WebSocketAdapter() {

                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary) {
                    // the first binary frame carries the key material for the coders
                    if (isKeyWaiting) {
                        initCoders(binary);
                        isKeyWaiting = false;
                        sendText(waitingData);
                        return;
                    }

                    // Frames after the key are decoded in place by incomeCoder before being read
                    // as UTF-8 text.
                    incomeCoder.process(binary);

                    String message;
                    try {
                        message = new String(binary, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        message = new String(binary);
                    }


                    // Set before disconnect so onDisconnected and onConnectError skip the callback
                    // after a success.
                    ignoreClose = true;
                    Logger logger = AppLogger.logger;
                    logger.setTag("Login");
                    logger.info("---> " + message);

                    callback.onWebSocketSuccess(message);

                    websocket.disconnect();
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) {
                    // Connect errors are always recorded, even when the callback is then skipped.
                    ErrorHelper.INSTANCE.recordException(new Exception(exception));

                    if (callback == null || ignoreClose) return;
                    callback.onWebSocketFailed(exception);
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    if (callback == null) return;
                    callback.onWebSocketProcessing();
                    // Set before sending "E" so the first binary reply is taken as key material
                    // rather than as a message.
                    isKeyWaiting = true;

                    websocket.sendText("E");
                }

                @Override
                public void onDisconnected(
                        WebSocket websocket,
                        WebSocketFrame serverCloseFrame,
                        WebSocketFrame clientCloseFrame,
                        boolean closedByServer) {
                    if (callback == null || ignoreClose) return;
                    ErrorHelper.INSTANCE.recordException(
                            new Exception(String.format("RegisterWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s",
                                    serverCloseFrame,
                                    clientCloseFrame,
                                    closedByServer)
                            )
                    );
                    callback.onWebSocketClosed(serverCloseFrame, clientCloseFrame, closedByServer);

                }
            });

        } catch (IOException e1) {
            // A failed createSocket reports to the callback and returns without connecting.
            e1.printStackTrace();
            if (callback != null)
                callback.onWebSocketClientError(e1);
            return;
        }
        mWebSocketClientLogin.connectAsynchronously();
    }


    public void setSNIServerName(String host) {
        webSocketFactory.setServerName(host);
    }

    public void setSNIServersName(String[] host) {
        webSocketFactory.setServerNames(host);
    }
}
