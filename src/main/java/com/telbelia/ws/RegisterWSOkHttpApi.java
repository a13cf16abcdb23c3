/*
 * Performs one registration exchange over a short-lived WebSocket. When the socket opens with a
 * callback present, it sends a plain "E" frame, takes the first binary reply as coder key, and
 * then sends the encoded waiting data "R". The next binary reply is decoded and handed to the
 * callback's wsSucces, after which the socket is closed normally. completionHandler, waitingData
 * and ignoreClose are reset by each registerWithUrl call and shared with sendText and the
 * listener. Failures and closes are reported only while ignoreClose is still false.
 */
package com.telbelia.ws;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.utils.URLUtils;

import java.io.UnsupportedEncodingException;

import n.e.c;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class RegisterWSOkHttpApi extends LobbyWithCoders
{
    private static RegisterWSOkHttpApi instance = null;
    public static String url = c.d;
    /**
     * This is the base client. registerWithUrl derives a client from it with newBuilder(), so both
     * share OkHttp's dispatcher.
     */
    private static OkHttpClient mWebSocketClientRegister = new OkHttpClient();

    private LoginCompletionHandler completionHandler;

    private String waitingData;

    private boolean ignoreClose = false;

    public static RegisterWSOkHttpApi shared()
    {
        if (instance == null)
        {
            synchronized (RegisterWSOkHttpApi.class)
            {
                if (instance == null)
                {
                    instance = new RegisterWSOkHttpApi();
                }
            }
        }
        return instance;
    }

    public void close()
    {
        // Shuts down the base dispatcher's executor. Clients built from it in registerWithUrl use
        // the same dispatcher, so they are affected as well.
        mWebSocketClientRegister.dispatcher().executorService().shutdownNow();
    }

    public void setSNIServerName(String s)
    {
    }

    public void setSNIServersName(String[] s)
    {
    }

    public void registerWithUrl(String serverAddress, LoginCompletionHandler callback)
    {
        c.a(serverAddress);
        setSNIServersName(c.c());
        Request request = new Request.Builder()
                .url(serverAddress)
                .build();

        // These fields are overwritten on each call. sendText reports coder errors to this
        // handler, while the listener reports to the callback captured in this call.
        completionHandler = callback;
        waitingData = "R";
        ignoreClose = false;

        OkHttpClient client = mWebSocketClientRegister.newBuilder()
                .addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true)))
                .dns(new OkHttpDns())
                .build();

        client.newWebSocket(request, new WebSocketListener()
        {
            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response)
            {
                super.onOpen(webSocket, response);
                if (callback != null)
                {
                    callback.wsProcessing();
                    // The handshake starts only when a callback was given. Without one, no "E" is
                    // sent and no key is awaited.
                    isKeyWaiting = true;
                    webSocket.send("E");
                }
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes)
            {
                super.onMessage(webSocket, bytes);
                byte[] binaryData = bytes.toByteArray();
                if (isKeyWaiting)
                {
                    // The coders are built from the key frame before waitingData is encoded and
                    // sent, so sendText finds sendCoder already set.
                    initCoders(binaryData);
                    isKeyWaiting = false;
                    sendText(waitingData, webSocket);
                }
                else
                {
                    incomeCoder.process(binaryData);
                    String message;
                    try
                    {
                        message = new String(binaryData, "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        message = new String(binaryData);
                    }
                    // ignoreClose is raised before the deliberate close, so that close, or a
                    // failure after success, is not reported to the callback as well.
                    ignoreClose = true;
                    callback.wsSucces(message);
                    webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
                }
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response)
            {
                super.onFailure(webSocket, t, response);
                FirebaseCrashlytics.getInstance().recordException(new Exception(t));
                if (callback != null && !ignoreClose)
                {
                    callback.wsOkHttpFailed(t, response);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason)
            {
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason)
            {
                super.onClosed(webSocket, code, reason);
                // Any close code is reported here, not only abnormal ones, unless the exchange has
                // already succeeded.
                if (callback != null && !ignoreClose)
                {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("RegisterOkHttpWSApi onDisconnected: code:%s reason-%s", code, reason)));
                    callback.wsOkHttpClosed(code, reason);
                }
            }
        });
    }

    private void sendText(String message, WebSocket webSocket)
    {
        byte[] binaryMessage = message.getBytes();
        // Reports a coder error to the handler and sends nothing if no key frame has built
        // sendCoder yet. Otherwise the bytes are encoded in place and sent as a binary frame.
        if (sendCoder == null)
        {
            if (completionHandler != null)
            {
                completionHandler.clientError(new Exception("Coder Error"));
            }
            return;
        }
        sendCoder.process(binaryMessage);
        ByteString b = ByteString.of(binaryMessage);
        webSocket.send(b);
    }
}
