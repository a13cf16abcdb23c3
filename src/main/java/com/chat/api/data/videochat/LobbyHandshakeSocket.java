/*
 * handshake turns the callback-driven OkHttp WebSocket into a single suspending result. A bad URL
 * returns a ClientError at once without suspending. Otherwise it wraps the caller's continuation
 * and resumes it from the listener callbacks. The shared AtomicBoolean finished makes the first
 * outcome win, whether success, coder error, close, failure or cancellation. Later callbacks see
 * finished is set and neither report nor resume. The listener keeps the coders between the
 * bootstrap message and the reply.
 */
package com.chat.api.data.videochat;

import com.chat.api.domain.model.videochat.LobbyHandshakeResult;
import com.chat.api.domain.model.videochat.VideoChatLobbyConfig;
import com.chat.api.log.ChatApiLog;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.text.Charsets;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;


/**
 * One login / authorization attempt over the lobby WebSocket.
 *
 * Connect → (plaintext) key request `E` → read bootstrap key → RC4-encoded
 * request → decoded response. The websocket is closed once the response
 * arrives or the coders cannot be built.
 *
 * Reports a bad URL and a closed or failed connection to the config's
 * error reporter.
 */
public final class LobbyHandshakeSocket {
    @Deprecated
    public static final String CODER_ERROR = "Coder Error";
    @Deprecated
    public static final String KEY_REQUEST = "E";
    @Deprecated
    public static final int NORMAL_CLOSE = 1000;
    @Deprecated
    public static final String NORMAL_CLOSE_REASON = "WEBSOCKET_NORMAL_CLOSE";
    @Deprecated
    public static final String TAG = "LoginSocketFlow";

    private final OkHttpClient okHttpClient;
    private final VideoChatLobbyConfig config;

    public LobbyHandshakeSocket(OkHttpClient okHttpClient, VideoChatLobbyConfig config) {
        this.okHttpClient = okHttpClient;
        this.config = config;
    }

    /**
     * compareAndSet lets only the first caller through; resuming the continuation a second time
     * would throw. The socket is closed with code 1000 before resuming. Callers pass null when the
     * connection is already closed or failed.
     */
    static final void finish(AtomicBoolean finished, CancellableContinuation cont, WebSocket socket,
            LobbyHandshakeResult result) {
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        if (socket != null) {
            socket.close(NORMAL_CLOSE, NORMAL_CLOSE_REASON);
        }
        cont.resumeWith(result);
    }

    public final Object handshake(String lobbyUrl, String vcRequest,
            Continuation<? super LobbyHandshakeResult> continuation) {
        Object url;
        // Runs like runCatching: OkHttp's url throws IllegalArgumentException for a malformed
        // address, and the Throwable is kept as a Result.Failure instead of escaping.
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(lobbyUrl);
            url = builder.build();
        } catch (Throwable error) {
            url = ResultKt.createFailure(error);
        }
        Throwable error = url instanceof Result.Failure ? ((Result.Failure) url).exception : null;
        if (error != null) {
            ChatApiLog.INSTANCE.e(TAG, "bad lobby url: " + error.getMessage());
            config.getErrorReporter().invoke(error);
            // Returned directly, so the caller gets the failure without suspending.
            return new LobbyHandshakeResult.Failure.ClientError(error.getMessage());
        }
        Request request = (Request) url;

        // This is the same setup suspendCancellableCoroutine performs, so the continuation can be
        // resumed from OkHttp threads.
        CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(continuation), 1);
        cont.initCancellability();
        AtomicBoolean finished = new AtomicBoolean(false);

        WebSocketListener listener = new WebSocketListener() {
            // Null until the first binary message arrives, so that message is always treated as
            // the bootstrap.
            private LobbyCoders coders;

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                // The key request is a text frame; every later frame sent is binary.
                ChatApiLog.INSTANCE.d(TAG, "onOpen");
                // The key request goes out as plaintext.
                webSocket.send(KEY_REQUEST);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                // Only binary frames arrive here. Text frames reach the default onMessage(String),
                // which does nothing.
                byte[] input = bytes.toByteArray();
                LobbyCoders coders = this.coders;
                if (coders == null) {
                    // Bootstrap message: server bootstrap → coder setup.
                    Object built;
                    try {
                        // Any Throwable from building the coders ends the handshake with
                        // CODER_ERROR rather than escaping the callback.
                        built = LobbyHandshakeCryptoKt.lobbyCoders(config.getSendKeySalt(), config.getIncomeKeySalt(),
                                input);
                    } catch (Throwable failure) {
                        built = ResultKt.createFailure(failure);
                    }
                    Throwable failure = built instanceof Result.Failure ? ((Result.Failure) built).exception : null;

                    if (failure != null) {
                        ChatApiLog.INSTANCE.e(TAG, "bad bootstrap key: " + failure.getMessage());
                        finish(finished, cont, webSocket, new LobbyHandshakeResult.Failure.ClientError(CODER_ERROR));
                    } else {
                        LobbyCoders created = (LobbyCoders) built;
                        // Stored before sending, so the reply is decoded with the matching income
                        // coder.
                        this.coders = created;
                        byte[] requestBytes = vcRequest.getBytes(Charsets.UTF_8);
                        // Encrypts in place: requestBytes hold ciphertext after this call, and the
                        // send keystream has advanced.
                        created.getSend().process(requestBytes);
                        webSocket.send(ByteString.of(requestBytes));
                    }
                } else {
                    // Response to the encrypted request.
                    coders.getIncome().process(input);
                    // The first binary message after the bootstrap is decrypted in place and ends
                    // the handshake. Any later message is ignored because finish is guarded.
                    finish(finished, cont, webSocket,
                            new LobbyHandshakeResult.Success(new String(input, Charsets.UTF_8)));
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Reply to the initiating close; [echoableCloseCode] falls back
                // to 1000 for codes that may not be sent.
                webSocket.close(CloseCodesKt.echoableCloseCode(code), reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                ChatApiLog.INSTANCE.w(TAG, "onClosed " + code + " " + reason);
                // Set after success, coder error or cancellation, so the close that finish starts
                // itself is neither reported nor resumed.
                if (finished.get()) {
                    return;
                }
                config.getErrorReporter().invoke(new Exception("LobbyWSApi onDisconnected: code:" + code + " reason-" + reason));
                finish(finished, cont, null, new LobbyHandshakeResult.Failure.Closed(code, reason));
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                ChatApiLog.INSTANCE.w(TAG, "onFailure " + t);
                if (finished.get()) {
                    return;
                }
                config.getErrorReporter().invoke(t);
                // The HTTP status is included only when the failure came with a response, such as
                // a rejected upgrade.
                finish(finished, cont, null,
                        new LobbyHandshakeResult.Failure.Failed(t, response != null ? Integer.valueOf(response.code()) : null));
            }
        };

        WebSocket ws = okHttpClient.newWebSocket(request, listener);
        cont.invokeOnCancellation(cause -> {
            // Setting finished before cancel keeps the onFailure or onClosed triggered by cancel
            // from reporting or resuming.
            finished.set(true);
            ws.cancel();
            return Unit.INSTANCE;
        });
        // Returns COROUTINE_SUSPENDED, or the result if a callback has already resumed.
        return cont.getResult();
    }
}
