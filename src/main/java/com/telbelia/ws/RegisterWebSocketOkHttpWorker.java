/*
 * Singleton that runs one short registration exchange over an OkHttp WebSocket and hands the
 * decoded reply to a LoginCompletionHandler. registerWithUrl stores the pending text, opens the
 * socket, and sends a plain text request once the socket opens. The first binary frame is key
 * material for the coders, after which the pending text is sent coded. The next binary frame is
 * decoded, passed to onWebSocketSuccess, and the socket is closed normally. ignoreClose keeps that
 * planned close from being reported as a failure or as a closed event.
 */
package com.telbelia.ws;

import com.telnolia.tv.core.config.URLConfig;

import com.utils.ErrorHelper;
import com.utils.URLUtils;

import logging.AppLogger;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class RegisterWebSocketOkHttpWorker extends LobbyWithCoders {
    public static String url = URLConfig.registerWSURL;
    private static volatile RegisterWebSocketOkHttpWorker instance;
    /**
     * Static base client. Each registration derives its client with newBuilder, which shares this
     * client's dispatcher; close() therefore shuts down that dispatcher's executor and replaces
     * the client.
     */
    private static OkHttpClient mWebSocketClientRegister = new OkHttpClient();
    /**
     * Set once the reply has been delivered, so the close that follows is not reported; reset by
     * each registerWithUrl.
     */
    private boolean ignoreClose = false;
    /**
     * Text sent, coded, right after the key frame arrives.
     */
    private String waitingData;
    private LoginCompletionHandler completionHandler;

    private void sendText(String text, WebSocket webSocket) {
        byte[] data = text.getBytes();
        // Without coders (the key frame not yet handled), nothing is sent and the handler receives
        // a coder error instead.
        if (sendCoder != null) {
            sendCoder.process(data);
            webSocket.send(ByteString.of(data));
        }else{
            if (completionHandler != null) {
                completionHandler.onWebSocketClientError(new Exception("Coder Error"));
            }
        }
    }

    static public RegisterWebSocketOkHttpWorker shared(){
        if (instance == null ) {
            synchronized (RegisterWebSocketOkHttpWorker.class) {
                if (instance == null) {
                    instance = new RegisterWebSocketOkHttpWorker();
                }
            }
        }
        return instance;
    }


    public void close() {
        ExecutorService executorService = mWebSocketClientRegister
                .dispatcher()
                .executorService();
        // shutdownNow interrupts running dispatcher tasks and drops queued ones for every client
        // built from the old base; the new client serves later registrations.
        executorService.shutdownNow();
        mWebSocketClientRegister = new OkHttpClient();
    }

    public void setSNIServersName(String[] sniServerNames){
    }

    public void setSNIServerName(String sniServerName){
    }

    public void registerWithUrl(String url, LoginCompletionHandler completionHandler) {
        URLConfig.addURLToSNI(url);
        setSNIServersName(URLConfig.serverNames());

        Request request = new Request
                .Builder()
                .url(url)
                .build();

        this.completionHandler = completionHandler;
        this.waitingData = "R";
        // waitingData, ignoreClose, isKeyWaiting and the coders are fields of the singleton,
        // shared by every socket it opens.
        this.ignoreClose = false;

        // The derived client adds the User-Agent interceptor and its own DNS resolver, while still
        // sharing the base client's dispatcher.
        OkHttpClient client = mWebSocketClientRegister.newBuilder()
                .addInterceptor(
                        new UserAgentInterceptor(URLUtils.buildSocketHeader(true))
                ).dns(new OkHttpDns(false))
                .build();


        client
                .newWebSocket(request, new WebSocketListener() {
                            @Override
                            public void onOpen(WebSocket webSocket, Response response) {
                                super.onOpen(webSocket, response);
                                // The key request goes out only when a handler was given; with a
                                // null handler the socket stays open and no exchange happens.
                                if (completionHandler != null) {
                                    completionHandler.onWebSocketProcessing();
                                    isKeyWaiting = true;
                                    webSocket.send("E");
                                }
                            }

                            @Override
                            public void onMessage(WebSocket webSocket, ByteString binary) {
                                super.onMessage(webSocket, binary);
                                byte[] keyData = binary.toByteArray();
                                // The first binary frame builds the coders; then waitingData is
                                // sent coded.
                                if (isKeyWaiting) {
                                    initCoders(keyData);

                                    isKeyWaiting = Boolean.FALSE;

                                    sendText(waitingData, webSocket);
                                } else {
                                    // Every later binary frame is treated as the reply: it is
                                    // decoded, delivered, and the socket is closed.
                                    incomeCoder.process(keyData);

                                    String result = null;
                                    try {
                                        result = new String(keyData, "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        result = new String(keyData);
                                    }
                                    // Set before the handler runs and before the close, so the
                                    // closing events that follow are not reported as errors.
                                    ignoreClose = true;

                                    AppLogger.log.tag("Login");
                                    AppLogger.log.debug("---> " + result);

                                    completionHandler.onWebSocketSuccess(result);

                                    webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
                                }
                            }

                            @Override
                            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                                super.onFailure(webSocket, t, response);
                                ErrorHelper
                                        .INSTANCE
                                        .recordException(new Exception(t));
                                // After a reply has been delivered, failures are still recorded
                                // but are not passed to the handler.
                                if (completionHandler != null && !ignoreClose) {
                                    completionHandler.onWebSocketOkHttpFailed(t, response);
                                }
                            }

                            @Override
                            public void onClosed(WebSocket webSocket, int code, String reason) {
                                super.onClosed(webSocket, code, reason);

                                // Only a close that comes before the reply is delivered is
                                // recorded and reported to the handler.
                                if (completionHandler != null && !ignoreClose) {
                                    ErrorHelper
                                            .INSTANCE
                                            .recordException( new Exception(String.format(
                                                    "RegisterOkHttpWSApi onDisconnected: code:%s reason-%s",
                                                    code,
                                                    reason)));
                                    completionHandler.onWebSocketOkHttpClosed(code, reason);
                                }
                            }

                            @Override
                            public void onClosing(WebSocket webSocket, int code, String reason) {
                                super.onClosing(webSocket, code, reason);
                                // Answers the server's close request with a normal close, so the
                                // close handshake completes and onClosed follows.
                                webSocket.close(1000, null);
                            }
                        }

                );

    }
}
