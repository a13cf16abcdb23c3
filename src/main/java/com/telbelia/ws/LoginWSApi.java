/*
 * Runs a one-shot login exchange over a WebSocket. loginWithUrl points the shared factory's SNI
 * names at the target, opens a fresh socket and sends an "L"-prefixed payload once connected. It
 * then hands the first text reply to the caller's LoginCompletionHandler and disconnects. The
 * factory and the current socket are static and are set up by shared(), so shared() must run
 * before any other method. The ignoreClose flag links the callbacks: after a reply arrives, the
 * disconnect that follows is not reported as a close or failure.
 */
package com.telbelia.ws;

import com.telnolia.tv.core.config.URLConfig;
import com.utils.ErrorHelper;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketError;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class LoginWSApi {

    /**
     * volatile, so the double-checked null test in shared() sees a fully built instance published
     * by another thread.
     */
    static private volatile LoginWSApi instance = null;

    /**
     * Set when a reply arrives and reset at the start of each login; one flag is shared by every
     * socket this instance creates.
     */
    private boolean ignoreClose = false;

    static public LoginWSApi shared() {

        if (instance == null) {
            synchronized(LoginWSApi.class) {
                if (instance == null) {
                    try {
                        // The factory is built before the instance because the SNI setters and
                        // loginWithUrl use webSocketFactory without a null check.
                        webSocketFactory = new WebSocketFactory();
                        mWebSocketClientLogin =
                                webSocketFactory.createSocket(url);
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                    instance = new LoginWSApi();
                }
            }
        }
        return instance;
    }

    public static String url = URLConfig.loginWSURL;

    private static WebSocket mWebSocketClientLogin;
    private static WebSocketFactory webSocketFactory;

    public void setSNIServerName(String host) {
        webSocketFactory.setServerName(host);
    }
    public void setSNIServersName(String[] host) {
        webSocketFactory.setServerNames(host);
    }

    /**
     * Disconnects whichever socket the static field holds last, which after a login is the one
     * loginWithUrl created.
     */
    public void close(){
        mWebSocketClientLogin.disconnect();
    }

    /**
     * wsProcessing fires once the socket opens, just before the payload goes out; wsSucces gets
     * the first text frame; wsClosed reports a close before any reply; wsFailed covers connect
     * errors and socket creation failures.
     */
    public interface LoginCompletionHandler{
        void wsSucces(String result);
        void wsFailed(WebSocketException exception);
        void wsClosed(WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);
        void wsProcessing();
    }

    private String waitingData;

    public void loginWithUrl(String strURL,
                             String str,
                             LoginCompletionHandler _completionHandler){
        URLConfig.addURLToSNI(strURL);
        setSNIServersName(URLConfig.serverNames());
        ignoreClose = false;
        // Example: str "abc" gives the frame "Labc".
        waitingData =  String.format("%s%s","L",str);
        try {
            // A new socket is made for each call, so the SNI names set just above apply to it.
            mWebSocketClientLogin = webSocketFactory.createSocket(strURL);
            mWebSocketClientLogin.addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket websocket, String message) {
                    // Set before disconnect() so that the onDisconnected call this disconnect
                    // causes skips wsClosed.
                    ignoreClose = true;
                    _completionHandler.wsSucces(message);
                    websocket.disconnect();
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    if (_completionHandler != null) {
                        _completionHandler.wsProcessing();
                        // With a null handler nothing is sent, so no login request goes out.
                        websocket.sendText(waitingData);
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    if (_completionHandler != null && !ignoreClose) {

                        String errorMessage = String.format("LoginWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s",
                                serverCloseFrame,
                                clientCloseFrame,
                                closedByServer);
                        ErrorHelper.INSTANCE.recordException(new Exception(errorMessage));
                        _completionHandler.wsClosed(serverCloseFrame,
                                clientCloseFrame,
                                closedByServer);
                    }

                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) {
                    ErrorHelper.INSTANCE.recordException(new Exception(exception));
                    if (_completionHandler != null && !ignoreClose){
                        _completionHandler.wsFailed(exception);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            if (_completionHandler != null) {
                // A creation failure is wrapped as a SOCKET_CONNECT_ERROR WebSocketException so
                // callers treat it like a connect error; the return skips connecting.
                _completionHandler.wsFailed(new WebSocketException(
                        WebSocketError.SOCKET_CONNECT_ERROR, e.getMessage(), e));
            }
            return;
        }
        // Connecting comes last so the listener is already attached when the first event fires.
        mWebSocketClientLogin.connectAsynchronously();
    }
}
