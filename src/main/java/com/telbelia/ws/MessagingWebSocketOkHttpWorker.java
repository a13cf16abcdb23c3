/*
 * Runs a video-chat messaging connection over an OkHttp WebSocket, and shared() lazily creates a
 * single instance of it. reconnectToUrl closes any current socket and opens a new one whose
 * listener performs the key exchange. After that, sendText runs sendCoder over each outgoing text
 * and sends it as a binary frame, while processBinary runs incomeCoder over each incoming frame
 * and dispatches it by its three-letter type prefix to the VideoChatMessageInterface. The flags in
 * the attached MessagingState are shared with the listener; they block overlapping reconnects and
 * hold back unwanted abort reports. messageInterface is set only by setMessagingDelegate and is
 * called by reconnectToUrl without a null check, so the delegate must be set before connecting.
 */
package com.telbelia.ws;

import com.google.gson.Gson;
import com.talladex.shared.features.videochat.webrtc.data.TurnCredentials;
import com.utils.ErrorHelper;
import com.utils.ThreadUtils;
import com.utils.URLUtils;
import com.utils.WebRTCSignalingConfiguration;

import okio.ByteString;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import logging.AppLogger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

import com.telnolia.tv.core.config.URLConfig;

/**
 * Used to communicate with the video chat server.
 */
public class MessagingWebSocketOkHttpWorker extends MessagingWithCoders implements BaseMessagingWebSocketWorker {

    /**
     * volatile so that the double-checked locking in shared() never hands another thread a partly
     * constructed instance.
     */
    private static volatile MessagingWebSocketOkHttpWorker instance = null;
    private VideoChatMessageInterface messageInterface;
    /**
     * Set just before reconnectToUrl closes the old socket so that this close is not reported as a
     * disconnect; the listener's handleClosed clears it again.
     */
    private boolean ignoreClose = false;
    /**
     * The socket most recently opened by reconnectToUrl, which sendText and close act on; each
     * worker has its own.
     */
    private WebSocket webSocket;
    /**
     * Replaced on every credentials refresh, because a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer gtcTimer = new Timer();

    /**
     * The single base client; reconnectToUrl derives a client for each connection from it with
     * newBuilder, which shares its connection pool and dispatcher.
     */
    private static final OkHttpClient mWebSocketClientMessaging = new OkHttpClient();

    // Accessors used by the socket listener
    public static boolean isIgnoreClose(MessagingWebSocketOkHttpWorker worker) {
        return worker.ignoreClose;
    }

    public static VideoChatMessageInterface getMessageInterface(MessagingWebSocketOkHttpWorker worker) {
        return worker.messageInterface;
    }

    public static void resetIgnoreClose(MessagingWebSocketOkHttpWorker worker) {
        worker.ignoreClose = false;
    }

    public static void handleBinary(MessagingWebSocketOkHttpWorker worker, byte[] bytes) {
        worker.processBinary(bytes);
    }

    /**
     * Used for login results 5 and 7. It clears both reconnect flags and sets the flag that makes
     * the listener skip onConnectionAborted on the next close or failure, after which the listener
     * clears it.
     */
    private void ignoreReconnect() {
        messagingState.isInReconnectingState = false;
        messagingState.isInReconnectingToLobbyState = false;

        messagingState.isIgnoreReconnectAndWaitingForceReconnect = true;
    }

    @Override
    public void setSNIServersName(String[] servers) {

    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static MessagingWebSocketOkHttpWorker shared() {
        if (instance == null) {
            synchronized (MessagingWebSocketOkHttpWorker.class) {
                if (instance == null) {
                    instance = new MessagingWebSocketOkHttpWorker();
                }
            }
        }
        return instance;
    }

    @Override
    public void attachMessagingState(MessagingState state) {
        messagingState = state;
    }


    /**
     * Called by the listener for every frame after the key frame; all the work, including
     * incomeCoder.process, is posted to the UI thread.
     */
    private void processBinary(final byte[] bytes) {
        ThreadUtils.runOnUiThread(() -> {
            messagingState.isInReconnectingState = false;
            // The same array is read as text after incomeCoder.process, so the logged and parsed
            // text is whatever process left in it.
            incomeCoder.process(bytes);
            String str;
            try {
                str = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                str = new String(bytes);
            }
            AppLogger.logger.debug("in <<< " + str);
            try {
                JSONObject json = null;
                // Each message is a three-character type followed by a JSON body, e.g.
                // PUS{"Online":12} gives type PUS and data {"Online":12}. A text shorter than
                // three characters throws here and ends in onServerError("m3") from the outer
                // catch.
                String type = str.substring(0, 3);
                String data = str.substring(3);

                try {
                    // A body that is not a JSON object leaves json null, so the frame is dropped
                    // after a printed stack trace and reaches no handler.
                    json = new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json != null) {
                    if (type.equals("BGD")) {
                        messageInterface.onBeginDialog(data);
                    }
                    if (type.equals("LGR")) {
                        AppLogger.logger.debug("LGR processData");
                        if (json.has("Result")) {
                            int result = json.getInt("Result");
                            // Every positive Result is recorded, but only 4, 5 and 7 return early;
                            // any other value, such as 1, still falls through to onLoginMessage as
                            // a success.
                            if (result > 0) {
                                ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result));
                            }
                            AppLogger.logger.debug("LGR processData =" + result);
                            if (result == 4) {
                                if (mWebSocketClientMessaging != null) {
                                    messageInterface.onServerError(String.valueOf(result));
                                    ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result));
                                    return;
                                }
                            } else if (result == 7) {
                                // ignoreReconnect makes the listener hold back onConnectionAborted
                                // for the next close or failure, which leaves
                                // onServerSocialLoginError as the only report.
                                ignoreReconnect();
                                messageInterface.onServerSocialLoginError();
                                ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result));
                                return;
                            } else if (result == 5) {
                                ignoreReconnect();
                                messageInterface.onServerSocialLoginError();
                                ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result));
                                return;
                            }
                            AppLogger.logger.debug("Login success !");
                            messageInterface.onLoginMessage();
                        }
                    }
                    if (type.equals("TUC")) {
                        try {
                            // The whole body is parsed into TurnCredentials. Any parse or setup
                            // error is only logged, and in that case no refresh timer is started.
                            TurnCredentials credentials = new Gson().fromJson(data, TurnCredentials.class);
                            WebRTCSignalingConfiguration.INSTANCE.setupCredentials(credentials.getUser(), credentials.getPassword());
                            startRefreshCredentialsTimer();
                        } catch (Exception e) {
                            AppLogger.logger.debug(e.toString());
                        }
                    }
                    if (type.equals("PUS")) {
                        int count = json.getInt("Online");
                        messageInterface.onOnlineUsers(count);
                    }
                    // Chat text is passed on only while messagingState.isBGD is set and the
                    // message's PairId matches the current pair. A missing PairId makes getLong
                    // throw into the outer catch, which ends in onServerError("m3").
                    if (type.equals("CHT") && messagingState.isBGD) {
                        long pairId = json.getLong("PairId");
                        if (messagingState.pairId == pairId) {
                            messageInterface.onInterlocutorMessage(json.getString("Text"));
                        } else {
                            AppLogger.logger.error("ERROR! Wrong PairId CHT");
                        }
                    }
                    if (type.equals("STT")) {
                        String token = json.getString("Token");
                        messageInterface.onMicrosoftToken(token);
                    }
                    if (type.equals("REN")) {
                        messageInterface.onReported();
                    }
                    if (type.equals("GEP")) {
                        messageInterface.onRequireScreenshotWithServerRequest(data);
                    }
                    if (type.equals("GPP")) {
                        messageInterface.onRequireInterlocutorScreenshotWithServerRequest(data);
                    }
                    if (type.equals("END")) {
                        boolean keepSearching = false;
                        if (json.has("Continue")) {
                            keepSearching = json.getBoolean("Continue");
                        }
                        messageInterface.onEndDialog(keepSearching);
                    }
                    // The Impossible key is checked first, so a CGD message without it is ignored
                    // instead of throwing.
                    if (type.equals("CGD") && json.has("Impossible")) {
                        if (json.getBoolean("Impossible")) {
                            long id = json.getLong("PairId");
                            messageInterface.onEndGCDDialog(id);
                        }
                    }
                    if (type.equals("ICE")) {
                        // As with WRD below, the raw body is forwarded only when its PairId
                        // matches the current pair; messages for other pairs are logged and
                        // dropped.
                        if (messagingState.pairId == json.getLong("PairId")) {
                            messageInterface.onIceCandidateReceived(data);
                        } else {
                            AppLogger.logger.error("ERROR! Wrong PairId ICE");
                        }
                    }
                    if (type.equals("UDD")) {
                        if (json.has("Data")) {
                            messageInterface.onUpdateDataDialog(data);
                        }
                    }
                    if (type.equals("WRD")) {
                        if (messagingState.pairId == json.getLong("PairId")) {
                            messageInterface.onDescriptionReceived(data);
                        } else {
                            AppLogger.logger.error("ERROR! Wrong PairId WRD");
                        }
                    }
                    if (type.equals("OBS")) {
                        AppLogger.logger.debug("OBS running");
                        // The admin id stored here is passed along with each later OWD message.
                        messagingState.adminId = json.getLong("Id");
                        messageInterface.onStreamForAdminRequest(data);
                    }
                    if (type.equals("OWD")) {
                        AppLogger.logger.debug("OWD running");
                        messageInterface.onAdminDescriptionReceived(data, messagingState.adminId);
                    }
                    if (type.equals("OIC")) {
                        AppLogger.logger.debug("OIC running");
                        messageInterface.onAdminIce(data);
                    }
                    if (type.equals("ICL")) {
                        messageInterface.onConnectionAbortedFromOtherClient();
                    }
                    if (type.equals("NTF")) {
                        messageInterface.onNoFaceDataReceived(data);
                    }
                    if (type.equals("KCK")){
                        try {
                            // Reasons other than 0 and 1 are ignored. A missing or non-integer
                            // Reason is caught here and reported as onConnectionAborted instead of
                            // the outer "m3" error.
                            int reason = json.getInt("Reason");
                            if (reason == 0) {
                                messageInterface.onConnectionAbortedFromOtherClient();
                            } else if (reason == 1){
                                messageInterface.onServerSocialLoginError();
                            }
                        }catch (Exception e){
                            messageInterface.onConnectionAborted();
                        }

                    }
                }
            } catch (Exception e) {
                messageInterface.onServerError("m3");
                AppLogger.logger.debug(e.toString());
            }
        });
    }


    @Override
    public void reconnectToUrl(String url) {
        // The URL is added to the SNI list before the reconnect guard, so it is recorded even when
        // the call is turned away below.
        URLConfig.addURLToSNI(url);
        setSNIServersName(URLConfig.serverNames());
        AppLogger.logger.debug("reconnectToUrl");
        // Returns while a connection attempt is pending. The listener clears this flag on open,
        // message, closing, failure and close, and processBinary clears it as well.
        if (messagingState.isInReconnectingState) {
            return;
        }

        messagingState.isInReconnectingState = true;
        AppLogger.logger.debug("reconnectToUrl start");
        if (webSocket != null) {
            // Marks the old socket's close as intended so that the listener does not report it.
            // The new socket is opened below without waiting for that close to finish.
            ignoreClose = true;
            webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
        }

        AppLogger.logger.debug("reconnectToUrl start processData");
        messageInterface.onProcessData();

        Request request = new Request.Builder().url(url).build();
        OkHttpDns okhttpDns = new OkHttpDns(false);
        // The settings apply only to this socket's client, while the base client's pool and
        // dispatcher are reused. Connect and write time out after 10 seconds, and reads after 30.
        OkHttpClient customOkHttpClient = mWebSocketClientMessaging.newBuilder()
                .addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true)))
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .dns(okhttpDns)
                .build();

        // The field is replaced immediately, so sendText and close act on the new socket from this
        // point on, even before onOpen.
        webSocket = customOkHttpClient.newWebSocket(request, new MessagingWebSocketOkHttpWorker$1(this));
    }

    /**
     * The screen, WebRTC and the frame replies send from their own threads: the coder's keystream
     * and the frames' order must stay as the server decodes them, so one text is coded and queued
     * at a time.
     */
    @Override
    public synchronized void sendText(final String data) {
        // Drops the text when no socket has been opened yet.
        if (webSocket == null) {
            AppLogger.logger.error("socket is null");
            return;
        }
        // Until a coder exists, nothing is sent, and the delegate, if one is set, receives an
        // error instead.
        if (sendCoder == null) {
            if (messageInterface != null) {
                messageInterface.onServerError("Coder error - 1");
            }
            return;
        }
        AppLogger.logger.debug("send >>> " + data);
        // The coder runs over the text's bytes in the platform's default charset before they are
        // wrapped and queued as one binary frame.
        byte[] binaryData = data.getBytes();
        sendCoder.process(binaryData);
        ByteString byteString = ByteString.of(binaryData);
        webSocket.send(byteString);
    }


    @Override
    public void close() {
        if (webSocket != null){
            // Closes without setting ignoreClose, so the listener reports the resulting close as a
            // disconnect.
            webSocket.close(1000, "");
        }

    }

    @Override
    public void setMessagingDelegate(VideoChatMessageInterface delegate) {
        messageInterface = delegate;
    }

    /**
     * Restarts the credentials refresh. Any pending task is dropped along with the old Timer, and
     * the new one fires once after 3,000,000 ms (50 minutes) to send GTC{}. Each TUC reply
     * schedules the next refresh, so refreshes continue to chain as long as replies keep arriving.
     */
    private void startRefreshCredentialsTimer() {
        gtcTimer.cancel();
        gtcTimer.purge();

        gtcTimer = new Timer();
        gtcTimer.schedule(new MessagingWebSocketOkHttpWorker$2(this), 3000000);
    }
}
