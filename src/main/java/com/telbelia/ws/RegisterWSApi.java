/*
 * Runs a one-shot registration exchange over a WebSocket. registerWithUrl adds the target to the
 * SNI names on a shared factory, opens a new socket and sends the single frame "R" once connected.
 * It then passes the first text reply to a LoginWSApi.LoginCompletionHandler and disconnects. The
 * factory and socket are static and created with the singleton in shared(), which must run before
 * other methods. ignoreClose keeps the disconnect after a reply from being reported as a close or
 * failure.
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

public class RegisterWSApi {

    /**
     * volatile, so the double-checked test in shared() sees a fully constructed instance.
     */
    static private volatile RegisterWSApi instance = null;

    /**
     * Reset at the start of each registration and set when a reply arrives; every socket from this
     * instance shares it.
     */
    private boolean ignoreClose = false;

    static public RegisterWSApi shared() {

        if (instance == null) {
            synchronized(LoginWSApi.class) {
                if (instance == null) {
                    try {
                        // The factory is created before the instance because the SNI setters and
                        // registerWithUrl use it without a null check.
                        webSocketFactory = new WebSocketFactory();
                        mWebSocketClientLogin =
                                webSocketFactory.createSocket(url);
                    }
                    catch(IOException e){
                        e.printStackTrace();
                    }
                    instance = new RegisterWSApi();
                }
            }
        }
        return instance;
    }

    public static String url = URLConfig.registerWSURL;

    private static WebSocket mWebSocketClientLogin;
    private static WebSocketFactory webSocketFactory;

    /**
     * Disconnects the socket most recently stored in the static field.
     */
    public void close(){
        mWebSocketClientLogin.disconnect();
    }

    public void setSNIServerName(String host) {
        webSocketFactory.setServerName(host);
    }

    public void setSNIServersName(String[] host) {
        webSocketFactory.setServerNames(host);
    }

    private String waitingData;

    /**
     * Takes LoginWSApi's handler type, so registration and login callers implement the same
     * interface.
     */
    public void registerWithUrl(String strURL,
                                LoginWSApi.LoginCompletionHandler _completionHandler){
        URLConfig.addURLToSNI(strURL);
        setSNIServersName(URLConfig.serverNames());
        ignoreClose = false;
        // Unlike login, the payload is fixed and carries no caller data.
        waitingData = "R";
        try {
            // Each call builds a fresh socket, so the SNI names just set apply to it.
            mWebSocketClientLogin = webSocketFactory.createSocket(strURL);
            mWebSocketClientLogin.addListener(new WebSocketAdapter() {
                @Override
                public void onTextMessage(WebSocket websocket, String message) {
                    // Set before disconnect() so the close it causes does not reach wsClosed.
                    ignoreClose = true;
                    _completionHandler.wsSucces(message);
                    websocket.disconnect();
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    if (_completionHandler != null) {
                        _completionHandler.wsProcessing();
                        // Nothing is sent when the handler is null.
                        websocket.sendText(waitingData);
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    if (_completionHandler != null && !ignoreClose) {
                        String errorMessage = String.format("RegisterWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s",
                                serverCloseFrame,
                                clientCloseFrame,
                                closedByServer);
                        // Unexpected closes are recorded through ErrorHelper before the handler is
                        // told.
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
                // A creation failure becomes a SOCKET_CONNECT_ERROR WebSocketException; the return
                // skips connecting.
                _completionHandler.wsFailed(new WebSocketException(
                        WebSocketError.SOCKET_CONNECT_ERROR, e.getMessage(), e));
            }
            return;
        }
        // Started only after the listener is attached, so no event can be missed.
        mWebSocketClientLogin.connectAsynchronously();
    }

    public interface LoginCompletionHandler{
        void wsClosed(WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer);
        void wsFailed(WebSocketException exception);
        void wsProcessing();
        void wsSucces(String result);
    }
}
