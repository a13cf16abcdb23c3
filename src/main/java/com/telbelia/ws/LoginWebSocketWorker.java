/*
 * Performs the same encrypted login exchange as the OkHttp worker, using the nv-websocket-client
 * library. shared() creates a WebSocketFactory once. Each loginWithUrl sets SNI names on that
 * factory, creates a new socket for the url, attaches a listener and connects asynchronously. On
 * connect the listener sends "E" and treats the first binary frame as key material. It then sends
 * the encrypted payload, decrypts the next binary frame, passes it to onWebSocketSuccess and
 * disconnects. The factory, socket and singleton are static, so their state carries over from one
 * login to the next.
 */
package com.telbelia.ws;

import timber.log.Timber;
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

public class LoginWebSocketWorker extends LobbyWithCoders  {
    public static String url = URLConfig.loginWSURL;

    private String waitingData;

    private static volatile LoginWebSocketWorker instance;

    /**
     * Created once in shared() and reused. SNI names set on it apply to the sockets it creates
     * afterwards.
     */
    private static WebSocketFactory webSocketFactory;
    /**
     * Replaced by every loginWithUrl. sendText, close and getWebSocketClient all act on whichever
     * socket was created last.
     */
    private static WebSocket mWebSocketClientLogin;

    private LoginCompletionHandler completionHandler;
    private boolean ignoreClose = false;

    public static void setIgnoreClose(LoginWebSocketWorker instance){
        instance.ignoreClose = true;
    }

    public static boolean getIgnoreClose(LoginWebSocketWorker instance){
        return instance.ignoreClose;
    }

    public static String getWaitingData(LoginWebSocketWorker instance){
        return instance.waitingData;
    }

    public static void sendTextFrom(LoginWebSocketWorker instance, String s){
        instance.sendText(s);
    }

    public static WebSocket getWebSocketClient(){
        return mWebSocketClientLogin;
    }

    public static LoginWebSocketWorker shared(){
        if (instance == null) {
            synchronized (LoginWebSocketWorker.class) {
                if (instance == null) {
                    try {
                        // The factory is assigned before createSocket, so it is set even if that
                        // call throws. The IOException is only printed, and the instance is still
                        // created.
                        webSocketFactory = new WebSocketFactory();
                        // This first socket for the static url is not connected here. loginWithUrl
                        // replaces it with a socket for its own url.
                        mWebSocketClientLogin = webSocketFactory.createSocket(url);

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    instance = new LoginWebSocketWorker();
                }
            }
        }

        return instance;
    }

    public void setSNIServerName(String name){
        // Delegates to the factory, so a name takes effect only for sockets created after the
        // call.
        webSocketFactory.setServerName(name);
    }

    public void setSNIServersName(String[] names){
        webSocketFactory.setServerNames(names);
    }

    private void sendText(String text){
        // getBytes uses the platform default charset. The array is encrypted in place and sent on
        // the static socket, not on the socket the listener was called with.
        byte[] data = text.getBytes();
        // sendCoder stays null until the key frame arrives. Sending before then reports a Coder
        // Error, if a handler is set, and sends nothing.
        if (this.sendCoder == null) {
            if (completionHandler != null)
                completionHandler.onWebSocketClientError(new Exception("Coder Error"));
            return;
        }
        this.sendCoder.process(data);
        mWebSocketClientLogin.sendBinary(data);
    }

    public void close(){
        Timber.d("close()", new Object[0]);
        // Disconnects the current static socket. onDisconnected then reports this unless
        // ignoreClose is set.
        mWebSocketClientLogin.disconnect();
    }

    public void loginWithUrl(String url, final String message, final LoginCompletionHandler completionHandler){
        // SNI names are set before createSocket below so that the new socket uses them.
        URLConfig.addURLToSNI(url);
        setSNIServersName(URLConfig.serverNames());

        this.completionHandler = completionHandler;
        this.ignoreClose = false;

        // Stored with the "L" prefix and sent only after the key frame arrives.
        this.waitingData = "L"+message;

        try {
            // Creates a fresh socket and listener for each attempt. The User-Agent header uses
            // buildSocketHeader(false), where the OkHttp worker passes true.
            mWebSocketClientLogin = webSocketFactory.createSocket(url);
            mWebSocketClientLogin.addHeader("User-Agent", URLUtils.buildSocketHeader(false));
            mWebSocketClientLogin.addListener(new WebSocketAdapter(){
                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers){
                    if (completionHandler != null){
                        completionHandler.onWebSocketProcessing();
                        isKeyWaiting = true;
                        // the server answers with the session key
                        websocket.sendText("E");
                    }
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException exception) {
                    // Recorded even when no handler is set or the error is to be ignored; only the
                    // handler callback is guarded.
                    ErrorHelper.INSTANCE.recordException(new Exception(exception));

                    if(completionHandler != null){
                        if (getIgnoreClose(LoginWebSocketWorker.this)) return;

                        Timber.w(exception, "onConnectError", new Object[0]);
                        completionHandler.onWebSocketFailed(exception);
                    }
                }

                @Override
                public void onDisconnected(WebSocket websocket,
                                           WebSocketFrame serverCloseFrame,
                                           WebSocketFrame clientCloseFrame,
                                           boolean closedByServer){
                    if(completionHandler != null){
                        // Skipped after a successful reply, because the worker disconnects itself
                        // right after onWebSocketSuccess.
                        if (getIgnoreClose(LoginWebSocketWorker.this)) return;

                        Timber.d("onDisconnected", new Object[0]);
                        ErrorHelper.INSTANCE.recordException(new Exception("LoginWSApi onDisconnected: serverCloseFrame:" + serverCloseFrame + " clientCloseFrame-" + clientCloseFrame + " closedByServer-" + closedByServer));
                        completionHandler.onWebSocketClosed(serverCloseFrame, clientCloseFrame, closedByServer);
                    }
                }

                @Override
                public void onBinaryMessage(WebSocket websocket, byte[] binary){
                    // isKeyWaiting is the inherited field. The first binary frame after
                    // onConnected builds the coders and sends the pending payload.
                    if (isKeyWaiting){
                        initCoders(binary);
                        isKeyWaiting = false;
                        sendTextFrom(LoginWebSocketWorker.this, getWaitingData(LoginWebSocketWorker.this));
                    } else {
                        // Decrypts the reply in place. setIgnoreClose runs before the success
                        // callback so that the disconnect which follows stays silent.
                        incomeCoder.process(binary);

                        String text;
                        try {
                            text = new String(binary, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            text = new String(binary);
                        }

                        setIgnoreClose(LoginWebSocketWorker.this);

                        Timber.tag("Login");
                        Timber.d("---> ".concat(text));
                        // completionHandler is the loginWithUrl parameter captured by the
                        // listener, not the field.
                        completionHandler.onWebSocketSuccess(text);

                        websocket.disconnect();
                    }
                }
            });
        } catch (IOException e) {
            // createSocket failed, so the error goes to onWebSocketClientError and no connection
            // is attempted.
            Timber.w(e, "loginWithUrl", new Object[0]);
            e.printStackTrace();
            if (completionHandler != null)
                completionHandler.onWebSocketClientError(e);
            return;
        }

        // Returns at once. Results arrive through the listener callbacks, which the library runs
        // off the calling thread.
        mWebSocketClientLogin.connectAsynchronously();

    }
}
