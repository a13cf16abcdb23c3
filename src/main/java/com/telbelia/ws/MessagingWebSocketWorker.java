/*
 * Singleton that owns the messaging WebSocket. It codes outgoing text into binary frames, and
 * decodes incoming frames and dispatches them by a three-letter command prefix to the
 * VideoChatMessageInterface delegate. setMessagingDelegate must be called before reconnectToUrl,
 * which calls the delegate right away. The socket reference and factory are static, and
 * MessagingWebSocketListener clears the socket when a connect fails or the connection drops. The
 * coders and key-exchange flag come from MessagingWithCoders, and each TUC message schedules a
 * one-shot credential refresh.
 */
package com.telbelia.ws;

import com.google.gson.Gson;
import com.talladex.shared.features.videochat.webrtc.data.TurnCredentials;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.utils.ErrorHelper;
import com.utils.ThreadUtils;
import com.utils.URLUtils;
import com.utils.WebRTCSignalingConfiguration;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

import logging.AppLogger;

import com.telnolia.tv.core.config.URLConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MessagingWebSocketWorker extends MessagingWithCoders implements BaseMessagingWebSocketWorker {

    private VideoChatMessageInterface messageInterface;

    /**
     * Static and shared with the listener, which nulls it on connect error or disconnect; sendText
     * and close read it to decide whether a socket exists.
     */
    private static WebSocket mWebSocketClientMessaging;
    private static WebSocketFactory webSocketFactory;
    private static volatile MessagingWebSocketWorker instance;

    /**
     * Holds at most one pending refresh task; startRefreshCredentialsTimer replaces it each time.
     */
    private Timer gtcTimer = new Timer();

    public static VideoChatMessageInterface getMessageInterface(MessagingWebSocketWorker worker) {
        return worker.messageInterface;
    }

    public static void dispatchBinary(MessagingWebSocketWorker worker, byte[] message) {
        worker.processBinary(message);
    }

    public static WebSocket getWebSocketClient() {
        return mWebSocketClientMessaging;
    }

    public static void clearWebSocketClient() {
        mWebSocketClientMessaging = null;
    }

    /**
     * Double-checked locking on the volatile instance. The static factory is created only in this
     * block, so setSNIServersName and reconnectToUrl depend on shared() having run first.
     */
    static public MessagingWebSocketWorker shared(){
        if (instance == null ) {
            synchronized (MessagingWebSocketWorker.class) {
                if (instance == null) {
                    webSocketFactory = new WebSocketFactory();
                    instance = new MessagingWebSocketWorker();
                }
            }
        }
        return instance;
    }

    /**
     * Close messaging web socket
     */
    @Override
    public void close (){
        // Only starts the disconnect; the listener's onDisconnected later clears the static
        // reference and the reconnect flags.
        if (mWebSocketClientMessaging != null) {
            mWebSocketClientMessaging.disconnect();
        }
    }

    @Override
    public void setSNIServersName(String[] sniServerNames){
        webSocketFactory.setServerNames(sniServerNames);
    }

    /**
     * Reconnect messaging web socket
     *
     * @param url - url to connect with message web socket
     */
    @Override
    public void reconnectToUrl(String url) {
        // The host is added to the SNI list and the factory's server names are refreshed before
        // the guard, so even a call that is ignored updates them.
        URLConfig.addURLToSNI(url);
        setSNIServersName(URLConfig.serverNames());

        AppLogger.log.debug("reconnectToUrl");

        // Only one connect attempt runs at a time. The flag stays true until one of these clears
        // it: a connect error, a disconnect, the IOException path below, an incoming message, or
        // login result 5 or 7.
        if (messagingState.isInReconnectingState) {
            return;
        }

        messagingState.isInReconnectingState = true;

        AppLogger.log.debug("reconnectToUrl start");
        // close old web socket if opened.
        if (mWebSocketClientMessaging != null) {
            mWebSocketClientMessaging.disconnect();
            return;
        }

        AppLogger.log.debug("reconnectToUrl start processData");
        messageInterface.onProcessData();

        // The 5000 ms connect timeout is set on the shared factory, so it applies to each socket
        // the factory creates from now on.
        webSocketFactory.setConnectionTimeout(5000);

        try {
            // clear web socket listeners
            if (mWebSocketClientMessaging != null) {
                mWebSocketClientMessaging.clearListeners();
                mWebSocketClientMessaging = null;
            }
            // create new web socket instance
            mWebSocketClientMessaging = webSocketFactory.createSocket(url);
            mWebSocketClientMessaging
                    .addHeader("User-Agent", URLUtils.buildSocketHeader(false));

            // add listener to monitor on open, on connect error, on disconnect, on message events
            mWebSocketClientMessaging.addListener(new MessagingWebSocketListener(this));

            // connect to url
            mWebSocketClientMessaging.connectAsynchronously();
        } catch (IOException e) {
            AppLogger.log.error(String.valueOf(e));
            // If createSocket fails, no listener exists to reset the guard, so it is cleared here
            // to let a later call retry.
            messagingState.isInReconnectingState = false;
        }

    }

    /**
     * Set messaging delegate to messaging web socket.
     * @param messagingDelegate - messaging delegate
     */
    @Override
    public void setMessagingDelegate(VideoChatMessageInterface messagingDelegate){
        messageInterface = messagingDelegate;
    }

    /**
     * Attach messaging state to messaging web socket worker.
     * @param messagingState = messaging state.
     */
    @Override
    public void attachMessagingState(MessagingState messagingState){
        this.messagingState = messagingState;
    }

    /**
     * Send text to the web socket with encryption
     * @param text - text is needed to send to web socket. One text is coded and sent at a time,
     * so the keystream and the frames' order stay as the server decodes them.
     */
    @Override
    public synchronized void sendText(String text) {
        // The reference is null before the first connect and after the listener clears it; the
        // text is then dropped with only a log line.
        if (mWebSocketClientMessaging == null) {
            AppLogger.log.error("socket is null");
            return;
        }
        // sendCoder is set only once the key frame has arrived; until then nothing is sent and the
        // delegate receives a coder error instead.
        if (sendCoder != null) {
            AppLogger.log.debug("send >>> " + text);
            byte[] data = text.getBytes();
            sendCoder.process(data);
            mWebSocketClientMessaging.sendBinary(data);
        } else {
            if (messageInterface != null){
                messageInterface.onServerError("Coder error - 1");
            }
        }
    }

    /**
     * Used for login results 5 and 7. It frees the reconnect guard and marks the next connection
     * abort as one the listener should not report; the listener clears the mark on that abort.
     */
    private void ignoreReconnect() {
        messagingState.isInReconnectingState = false;
        messagingState.isIgnoreReconnectAndWaitingForceReconnect = true;
    }

    /**
     * Runs on the socket's reading thread: the lobby flag is cleared there, and decoding and
     * dispatch are posted to the UI thread.
     */
    private void processBinary(byte[] message) {
        messagingState.isInReconnectingToLobbyState = false;
        ThreadUtils.runOnUiThread(() -> handleBinaryMessage(message));
    }

    private void handleBinaryMessage(byte[] message) {
        messagingState.isInReconnectingState = false;
        // As with sending, coder state carries from one frame to the next, so frames must be
        // decoded once each and in the order they were posted; skipping or reordering one would
        // garble the rest.
        incomeCoder.process(message);

        String result = null;
        try {
            // The JVM always supports UTF-8, so the default-charset fallback is not expected to
            // run.
            result = new String(message, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            result = new String(message);
        }
        // only the command is logged, the payload may carry credentials or tokens
        AppLogger.log.debug("in <<< " + result.substring(0, Math.min(3, result.length())));

        try {
            String line = result;
            // Each message is a three-letter command followed by a JSON object; for example,
            // PUS{"Online":12} gives command PUS and data {"Online":12}. A decoded text shorter
            // than three characters throws here and ends in the outer catch, which reports m3.
            String command = line.substring(0,3);
            String data = line.substring(3); // end substring

            JSONObject json = null;
            try {
                json = new JSONObject(data);
            } catch (JSONException e) {
                AppLogger.log.error(String.valueOf(e));
            }
            // non JSON, ignore line
            if (json == null) {
                return;
            }

            // The command checks are separate ifs; a command matches at most one of them, and a
            // throw inside any block skips the rest and reports m3.
            if (command.equals("BGD")) {
                messageInterface.onBeginDialog(data);
            }
            if (command.equals("LGR")) {
                AppLogger.log.debug("LGR processData");
                if (!json.has("Result")) {
                    // not found, ignore result
                    return;
                }
                // getInt throws if Result is missing a numeric value, which ends in the outer
                // catch with an m3 error.
                int result_int = json.getInt("Result");

                // Every positive result is recorded. Results 4 (only while a socket exists), 5 and
                // 7 stop here; all other values, and 4 with no socket, fall through to
                // onLoginMessage.
                if (result_int > 0) {
                    ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result_int));
                }
                AppLogger.log.debug("LGR processData =" + result_int);
                if (result_int == 4 && mWebSocketClientMessaging != null) {
                    messageInterface.onServerError(String.valueOf(result_int));
                    ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result_int));
                    return;
                }
                if (result_int == 7) {
                    ignoreReconnect();
                    messageInterface.onServerSocialLoginError();
                    ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result_int));
                    return;
                }
                if (result_int == 5) {
                    ignoreReconnect();
                    messageInterface.onServerSocialLoginError();
                    ErrorHelper.INSTANCE.recordException(new Exception("LGR with result:" + result_int));
                    return;
                }


                AppLogger.log.debug("login success !");
                messageInterface.onLoginMessage();
            }

            if (command.equals("TUC")) {
                try{
                    Gson gson = new Gson();
                    // Any failure while parsing or applying the credentials is only logged, and
                    // the refresh timer is then not restarted.
                    TurnCredentials cred = gson.fromJson(data, TurnCredentials.class);

                    WebRTCSignalingConfiguration.INSTANCE.setupCredentials(
                            cred.getUser(), cred.getPassword());
                    // Each successful TUC restarts the one-shot timer, so refreshes continue only
                    // while TUC messages keep arriving.
                    startRefreshCredentialsTimer();
                }catch(Exception e){
                    AppLogger.log.debug(e.toString());
                }
            }


            if (command.equals("PUS")) {
                messageInterface.onOnlineUsers(json.getInt("Online"));
            }

            // Chat text is passed on only during a dialog (isBGD) and when PairId matches the
            // current pair; a missing PairId or Text throws into the outer catch.
            if ((command.equals("CHT")) && (messagingState.isBGD)) {
                if (messagingState.pairId == json.getLong("PairId")) {
                    messageInterface.onInterlocutorMessage(json.getString("Text"));
                } else {
                    AppLogger.log.error("ERROR! Wrong PairId CHT");
                }
            }

            if (command.equals("STT")) {
                // extract speech token from JSON
                String stt = json.getString("Token");
                messageInterface.onMicrosoftToken(stt);
            }

            if (command.equals("REN")) {
                messageInterface.onReported();
            }

            if (command.equals("GEP")) {
                messageInterface.onRequireScreenshotWithServerRequest(data);
            }

            if (command.equals("GPP")) {
                messageInterface.onRequireInterlocutorScreenshotWithServerRequest(data);
            }

            if (command.equals("END")) {
                boolean isContinue = false; // is continuation of chat required
                if (json.has("Continue")) {
                    // read Continuation flag
                        isContinue = json.getBoolean("Continue");
                }
                messageInterface.onEndDialog(isContinue);
            }

            if (command.equals("CGD")) {
                // Only an Impossible flag that is present and true ends the dialog with the given
                // pair id; absent or false is ignored.
                if (json.has("Impossible")) {
                    boolean impossible = json.getBoolean("Impossible");
                    if (impossible) {
                        // get pairid
                        long pairid = json.getLong("PairId");
                        // notify, we did not get peer
                        messageInterface.onEndGCDDialog(pairid);
                    }
                }
            }

            if (command.equals("ICE")) {
                // process iceCandidate message
                if (messagingState.pairId == json.getLong("PairId")) {
                    messageInterface.onIceCandidateReceived(data);
                } else {
                    AppLogger.log.error( "ERROR! Wrong PairId ICE");
                }
            }

            if (command.equals("UDD")) {
                if (json.has("Data")) {
                    messageInterface.onUpdateDataDialog(data);
                }
            }

            if (command.equals("WRD")) {
                // process WRD message
                if (messagingState.pairId == json.getLong("PairId")) {
                    messageInterface.onDescriptionReceived(data);
                } else {
                    AppLogger.log.error("ERROR! Wrong PairId WRD");
                }
            }
            // admin supervisor - request
            if (command.equals("OBS")) {
                AppLogger.log.debug("OBS running");
                // The admin id is stored so the later OWD answer can be passed on with it; an OWD
                // arriving before any OBS uses whatever adminId already holds.
                messagingState.adminId = json.getLong("Id");
                messageInterface.onStreamForAdminRequest(data);
            }
            // admin supervisor - answer
            if (command.equals("OWD")) {
                AppLogger.log.debug("OWD running");
                messageInterface.onAdminDescriptionReceived(data, messagingState.adminId);
            }
            // admin supervisor - ice
            if (command.equals("OIC")) {
                AppLogger.log.debug("OIC running");
                messageInterface.onAdminIce(data);
            }
            // connection aborted from other client
            if (command.equals("ICL")) {
                // disconnect, connection was aborted
                messageInterface.onConnectionAbortedFromOtherClient();
            }
            // no face in frame
            if (command.equals("NTF")) {
                messageInterface.onNoFaceDataReceived(data);
            }
            // connection kicked from server
            if (command.equals("KCK")) {
                // Reasons 0 and 1 are acted on, and other values are ignored; a missing or
                // non-numeric Reason reports a plain connection abort instead.
                try {
                    int reason = json.getInt("Reason");
                    switch (reason) {
                        case 0:
                            messageInterface.onConnectionAbortedFromOtherClient();
                            break;
                        case 1:
                            messageInterface.onServerSocialLoginError();
                            break;
                    }
                } catch (Exception e) {
                    messageInterface.onConnectionAborted();
                }
            }
        } catch (Exception e) {
            // Catches exceptions from parsing and from delegate callbacks alike, including a null
            // delegate when setMessagingDelegate was never called; all are reported as m3.
            messageInterface.onServerError("m3");
            AppLogger.log.debug(e.toString());
        }
    }

    private void startRefreshCredentialsTimer(){
        AppLogger.log.info("startRefreshCredentialsTimer");

        // A cancelled Timer cannot accept new tasks, so the old one is cancelled (dropping any
        // pending refresh) and replaced before scheduling.
        gtcTimer.cancel();
        gtcTimer.purge();

        gtcTimer = new Timer();
        TimerTask task = new RefreshCredentialsTask(this);
        // Scheduled once with a delay only; no repeat period is set.
        gtcTimer.schedule(task, 3000000); // 50 min
    }
}
