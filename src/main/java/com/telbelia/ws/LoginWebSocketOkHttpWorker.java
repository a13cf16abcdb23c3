/*
 * Runs a one-shot encrypted login exchange over an OkHttp WebSocket and reports the result to a
 * LoginCompletionHandler. loginWithUrl stores the handler and the pending payload, rebuilds the
 * client and opens the socket. onOpen sends "E", the first binary frame is used as key material
 * for initCoders, and the payload is then encrypted and sent. The next binary frame is decrypted
 * and passed to onWebSocketSuccess, and the socket is closed. The shared instance and static
 * client hold this state between calls, and each login overwrites the handler and payload of the
 * one before.
 */
package com.telbelia.ws;

import timber.log.Timber;
import com.telnolia.tv.core.config.URLConfig;

import com.utils.ErrorHelper;
import com.utils.URLUtils;

import okio.ByteString;

import java.io.UnsupportedEncodingException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class LoginWebSocketOkHttpWorker extends LobbyWithCoders {
    /**
     * Default login endpoint from URLConfig. loginWithUrl takes its own url argument and does not
     * read this field.
     */
    public static String url = URLConfig.loginWSURL;

    /**
     * Login payload with the "L" prefix. It is held until the key frame arrives so that it can be
     * encrypted before sending.
     */
    private String waitingData;
    private LoginCompletionHandler completionHandler;
    private static volatile LoginWebSocketOkHttpWorker instance;
    /**
     * Static. close() and every loginWithUrl rebuild replace it, so each call works on the latest
     * client.
     */
    private static OkHttpClient mWebSocketClientLogin = new OkHttpClient();

    /**
     * Set once the server's reply has been delivered, so the close and failure callbacks that
     * follow stay silent. loginWithUrl resets it to false.
     */
    private boolean ignoreClose = false;

    /**
     * These static accessors take the instance so the anonymous listener can reach private state.
     * setIgnoreClose can only set the flag to true.
     */
    public static void setIgnoreClose(LoginWebSocketOkHttpWorker instance) {
        instance.ignoreClose = true;
    }

    public static boolean getIgnoreClose(LoginWebSocketOkHttpWorker instance) {
        return instance.ignoreClose;
    }

    public static String getWaitingData(LoginWebSocketOkHttpWorker instance) {
        return instance.waitingData;
    }

    public static void sendTextFrom(LoginWebSocketOkHttpWorker instance, String s, WebSocket webSocket) {
        instance.sendText(s, webSocket);
    }

    /**
     * Double-checked locking. The volatile field lets other threads see a fully constructed
     * instance.
     */
    public static LoginWebSocketOkHttpWorker shared() {
        if (instance == null) {
            synchronized (LoginWebSocketOkHttpWorker.class) {
                if (instance == null) {
                    instance = new LoginWebSocketOkHttpWorker();
                }
            }
        }

        return instance;
    }

    /**
     * Both SNI setters are empty in this worker. loginWithUrl still calls setSNIServersName after
     * registering the url with URLConfig.
     */
    public void setSNIServerName(String name){
    }

    public void setSNIServersName(String[] names){
    }

    private void sendText(String text, WebSocket webSocket) {
        // getBytes uses the platform default charset. The array is encrypted in place by sendCoder
        // and then sent as one binary frame.
        byte[] data = text.getBytes();
        // sendCoder stays null until initCoders runs. Sending before then reports a Coder Error to
        // the handler, if one is set, and sends nothing.
        if (this.sendCoder == null) {
            if (completionHandler != null)
                completionHandler.onWebSocketClientError(new Exception("Coder Error"));
            return;
        }
        this.sendCoder.process(data);
        webSocket.send(ByteString.of(data));
    }

    public void close(){
        // Stops the dispatcher's threads and then swaps in a fresh client, because an executor
        // that has been shut down rejects new tasks.
        mWebSocketClientLogin.dispatcher().executorService().shutdownNow();
        mWebSocketClientLogin = new OkHttpClient();
    }

    public void loginWithUrl(String url, final String message, final LoginCompletionHandler completionHandler) {
        URLConfig.addURLToSNI(url);
        setSNIServersName(URLConfig.serverNames());

        Request request = new Request.Builder()
                .url(url)
                .build();

        this.completionHandler = completionHandler;
        this.waitingData = "L"+message;

        // Copies the current client's builder and adds the User-Agent interceptor
        // (buildSocketHeader(true)) and OkHttpDns(false).
        mWebSocketClientLogin = mWebSocketClientLogin.newBuilder()
                .addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true)))
                .dns(new OkHttpDns(false))
                .build();

        // Cleared before the socket opens so that failures in this attempt are reported.
        this.ignoreClose = false;

        mWebSocketClientLogin.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                // Silent when there is no handler or after a successful reply, so the normal close
                // at the end of a login is not reported as a disconnect.
                if (completionHandler == null) return;
                if (LoginWebSocketOkHttpWorker.getIgnoreClose(LoginWebSocketOkHttpWorker.this)) return;

                Timber.d("onClosed", new Object[0]);
                ErrorHelper.INSTANCE.recordException(new Exception("LoginOkHttpWSApi onDisconnected: code:" + code + " reason-" + reason));

                completionHandler.onWebSocketOkHttpClosed(code, reason);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Answers the peer's close with code 1000 so that OkHttp can finish the close
                // handshake and call onClosed.
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);

                // Uses the same guards as onClosed. Otherwise the throwable and any HTTP response
                // go to onWebSocketOkHttpFailed.
                if (completionHandler == null) return;
                if (LoginWebSocketOkHttpWorker.getIgnoreClose(LoginWebSocketOkHttpWorker.this)) return;

                Timber.w(t, "onFailure", new Object[0]);
                ErrorHelper.INSTANCE.recordException(new Exception(t));

                completionHandler.onWebSocketOkHttpFailed(t, response);
            }

            @Override
            public void onMessage(WebSocket webSocket, final ByteString data) {
                super.onMessage(webSocket, data);

                byte[] bytes = data.toByteArray();

                // Only binary frames reach this override; text frames go to the base listener's
                // empty method. The first binary frame after onOpen is the key: the coders are
                // built, the flag is cleared, and the stored payload is sent encrypted.
                if (LoginWebSocketOkHttpWorker.this.isKeyWaiting) {
                    LoginWebSocketOkHttpWorker.this.initCoders(bytes);
                    LoginWebSocketOkHttpWorker.this.isKeyWaiting = false;

                    LoginWebSocketOkHttpWorker.sendTextFrom(
                            LoginWebSocketOkHttpWorker.this,
                            LoginWebSocketOkHttpWorker.getWaitingData(LoginWebSocketOkHttpWorker.this),
                            webSocket
                    );

                    return;
                }

                // Decrypts in place with incomeCoder, which initCoders set on the earlier key
                // frame.
                LoginWebSocketOkHttpWorker.this.incomeCoder.process(bytes);

                String text;
                try {
                    text = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    text = new String(bytes);
                }

                // Set before the success callback and the close, so the close this triggers is not
                // reported as an error.
                LoginWebSocketOkHttpWorker.setIgnoreClose(LoginWebSocketOkHttpWorker.this);

                Timber.tag("Login");
                Timber.d("---> ".concat(text));

                // completionHandler here is the loginWithUrl parameter captured by the listener,
                // not the field.
                completionHandler.onWebSocketSuccess(text);

                // Normal closure code 1000 ends the exchange after a single reply.
                webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);

                // Resetting isKeyWaiting here makes every new connection, even on the reused
                // singleton, begin with a key exchange.
                if (completionHandler != null) {
                    completionHandler.onWebSocketProcessing();
                    LoginWebSocketOkHttpWorker.this.isKeyWaiting = true;
                    // the server answers with the session key
                    webSocket.send("E");
                }
            }
        });
    }
}
