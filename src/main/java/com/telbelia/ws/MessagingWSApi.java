/*
 * Keeps one long-lived messaging WebSocket for video chat signalling and turns its frames into
 * calls on a VideoChatMessageInterface delegate. Each incoming text frame is a three-letter
 * command followed by a JSON object. The listener posts the work through
 * ThreadUtils.runOnUiThread, parses it, updates the shared pairing state (pairId, isMaster,
 * adminId, dialog and login flags) and then calls the delegate. Outgoing methods build the same
 * prefix-plus-JSON frames and pass them through sendText, which drops them while no socket exists.
 * reconnectToUrl calls the delegate immediately, so setMessagingDelegate must run first.
 */
package com.telbelia.ws;

import android.os.Handler;
import android.util.Log;

import com.app.URLConfig;
import com.crashlytics.android.Crashlytics;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.telbelia.http.TranslationApi;
import com.utils.JsonUtils;
import com.utils.PeerConnectionUtils;
import com.utils.SignalingParams;
import com.utils.ThreadUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class MessagingWSApi {

    private final String TAG = "TALLADEX MessagingWSApi";

    static private MessagingWSApi instance = null;
    VideoChatMessageInterface messageInterface;

    /**
     * Filled from BGD frames. pairId gates incoming CHT, ICE and WRD frames, which are acted on
     * only when their PairId equals it, and it is written into outgoing WRD and ICE frames.
     */
    public boolean isMaster = false;
    public int pairId = 0;
    public int reportedPairId = 0;
    public boolean dialogIsRunning = false;
    /**
     * Set by BGD and cleared by END; CHT text reaches the delegate only while it is true.
     */
    public boolean diallogIsOpened = false;
    /**
     * Stored from OBS and passed with each later OWD description; stays 0 until an OBS arrives.
     */
    int adminId = 0;
    private boolean isReconnect = true;
    /**
     * Set by a successful LGR and cleared on every disconnect or connect error.
     */
    boolean isLoggedIn = false;
    boolean isConnecting = false;

    static public MessagingWSApi shared() {

        if (instance == null) {
            synchronized(LoginWSApi.class) {
                if (instance == null) {
                    webSocketFactory = new WebSocketFactory();
                    instance = new MessagingWSApi();
                }
            }
        }
        return instance;
    }




    /**
     * Null whenever no connection is live: the disconnect and connect-error callbacks clear it,
     * and both sendText and reconnectToUrl test it.
     */
    static WebSocket mWebSocketClientMessaging;
    private static WebSocketFactory webSocketFactory;

    public void setMessagingDelegate(VideoChatMessageInterface _messageInterface){
        this.messageInterface = _messageInterface;
    }

    /**
     * Marks the dialog as no longer running and sends an empty DEA frame, which sendText drops if
     * no socket exists.
     */
    public void closePeerConnection() {
        this.dialogIsRunning = false;
        sendText("DEA{}");
    }

    public void setSNIServerName(String host) {
        webSocketFactory.setServerName(host);
    }

    public void setSNIServersName(String[] host) {
        webSocketFactory.setServerNames(host);
    }

    public void reconnectToUrl(String strURL) {

        // SNI names are refreshed on every call, even when the method then returns early.
        URLConfig.addURLToSNI(strURL);
        setSNIServersName(URLConfig.serverNames());

        Log.d(TAG, "reconnectToUrl");
        if (!isReconnect) {
            return;
        }

        Log.d(TAG, "reconnectToUrl start");
        // With a live socket the call only disconnects it. The new socket is built by a later
        // call, after onDisconnected has cleared the field.
        if(mWebSocketClientMessaging != null){
            mWebSocketClientMessaging.disconnect();
            return;
        }

        Log.d(TAG, "reconnectToUrl start processData");
        // The delegate hears processData before the socket exists, so it must already be set.
        messageInterface.processData();

        // Sets a five-second connection timeout on the shared factory, so it also applies to every
        // later socket it creates.
        webSocketFactory.setConnectionTimeout(5000);
        try {
            mWebSocketClientMessaging = webSocketFactory.createSocket(strURL);
            mWebSocketClientMessaging.addListener(new WebSocketAdapter() {

                @Override
                public void onTextMessage(WebSocket websocket, String message) {

                    // Parsing and dispatch run inside the posted block, so the state fields are
                    // read and written there rather than on the socket's reading thread.
                    ThreadUtils.runOnUiThread(() -> {
                        try {
                            // Example: "LGR{\"Result\":0}" splits into the code "LGR" and the body
                            // "{\"Result\":0}". A frame shorter than three characters throws here
                            // and ends in the outer catch, which reports "m3".
                            String wrd = message.substring(0, 3);
                            String msg = message.substring(3);

                            JSONObject object = null;
                            try {
                                object = new JSONObject(msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // A body that is not a JSON object is dropped without reaching the
                            // delegate.
                            if (object == null) {
                                return;
                            }

                            if(!wrd.equals("PUS")) {
                                Log.d(TAG, "message from the server wrd is " + wrd);
                                // TURN credentials and translation tokens are not written to the log
                                if (!wrd.equals("TUC") && !wrd.equals("STT")) {
                                    Log.d(TAG, "message from the server message is " + msg);
                                }
                            }

                            // This BGD branch runs before the second BGD branch further down, so
                            // pairId and isMaster are already updated when beginDialog is called.
                            if (wrd.equals("BGD")) {
                                if (object.has("PairId")) {
                                    pairId = object.getInt("PairId");
                                }

                                if (object.has("Master")) {
                                    // Master is applied only when the frame's PairId matches the
                                    // value just stored. A Master key without PairId makes getInt
                                    // throw, which ends in the "m3" report.
                                    if (pairId == object.getInt("PairId")) {
                                        isMaster = object.getBoolean("Master");
                                        messageInterface.imMaster(isMaster);
                                    } else {
                                        Log.e(TAG, "wrong pairdid Master");
                                    }
                                }
                            }

                            if (wrd.equals("LGR")) {
                                Log.d(TAG, "LGR processData");
                                if (object.has("Result")) {
                                    int result = object.getInt("Result");
                                    // Any positive result is recorded in Crashlytics. Only 4, with
                                    // a socket present, stops here: it goes to serverError as "4"
                                    // and leaves the login flags untouched. Any other value, for
                                    // example 2, is logged and still treated as a successful
                                    // login.
                                    if (result > 0) {
                                        String errorMessage = String.format("LGR with result:%s",
                                                result);
                                        Crashlytics.logException(new Exception(errorMessage));
                                    }
                                    if (result == 4 && mWebSocketClientMessaging != null) {
                                        Log.d(TAG, "LGR processData =" + result);
                                        messageInterface.serverError(String.valueOf(result));
                                        return;
                                    }
                                    Log.d(TAG, "login success !");
                                    isLoggedIn = true;
                                    isConnecting = false;

                                    Log.d(TAG, "is loggedin " + isLoggedIn);

                                    messageInterface.lgr();
                                }
                            }

                            if (wrd.equals("TUC") && object.has("User")) {
                                try {
                                    Log.d(TAG, "addCredentialsToTurnServer");
                                    // Password is read only after User is checked. A missing
                                    // Password throws into the inner catch, which only logs it, so
                                    // no refresh timer starts.
                                    SignalingParams.addCredentialsToTurnServer(
                                            object.getString("User"),
                                            object.getString("Password")
                                    );
                                    Log.d(TAG, "addCredentialsToTurnServer success");
                                    // Each TUC frame schedules its own GTC send, so timers add up
                                    // if credentials arrive more than once.
                                    startRefreshCredentialsTimer();
                                } catch (Exception e) {
                                    Log.d(TAG, e.toString());
                                }
                            }

                            if (wrd.equals("PUS")) {
                                messageInterface.onlineUsers(object.getInt("Online"));
                            }

                            if (wrd.equals("CHT")) {
                                if(diallogIsOpened) {
                                    if (pairId == object.getInt("PairId")) {
                                        messageInterface.interlocutorMessage(object.getString("Text"));
                                    } else {
                                        Log.e(TAG, "wrong pairdid CHT");
                                    }
                                }
                            }

                            if (wrd.equals("STT")) {
                                String token = object.getString("Token");
                                // The STT token goes straight to the shared TranslationApi
                                // instance and never to the delegate.
                                TranslationApi.getSharedInstance().setMicrosoftToken(token);
                            }

                            if(wrd.equals("REN")){
                                messageInterface.reported();
                            }

                            if(wrd.equals("GEP")){
                                messageInterface.needScreenshotWithServerRequest(object);
                            }

                            if(wrd.equals("END")){
                                // The dialog flag is cleared before the delegate is notified, so
                                // CHT frames that arrive after END are ignored.
                                diallogIsOpened = false;
                                messageInterface.end();
                            }

                            if(wrd.equals("ICE")){

                                // ICE candidates for another pair are logged and dropped; the
                                // return ends processing of this frame.
                                if (pairId == object.getInt("PairId")) {

                                    String sdpMid = null;
                                    int sdpMLineIndex = 0;
                                    String candidate = null;

                                    // If Data or one of its fields is missing, the inner catch
                                    // only prints the trace, and the candidate is built from
                                    // whatever was read, with null or 0 for the rest.
                                    try {
                                        JSONObject jsonObject = object.getJSONObject("Data");
                                        sdpMid = jsonObject.getString("sdpMid");
                                        sdpMLineIndex = jsonObject.getInt("sdpMLineIndex");
                                        candidate = jsonObject.getString("candidate");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate);

                                    messageInterface.iceCandidateRecvied(iceCandidate);
                                } else {
                                    Log.e(TAG, "wrong pairdid ICE");
                                    return;
                                }
                            }

                            if(wrd.equals("BGD")) {
                                Log.d(TAG, "checklinkq 0");
                                diallogIsOpened = true;
                                messageInterface.beginDialog(object);
                            }

                            if(wrd.equals("UDD")) {
                                if (object.has("Data")) {
                                    messageInterface.updateDataDialog(object);
                                }
                            }

                            if(wrd.equals("WRD")){
                                if(pairId == object.getInt("PairId")) {
                                    messageInterface.wrd(object);
                                } else {
                                    Log.e(TAG, "wrong pairdid wrd");
                                    return;
                                }
                            }

                            if (wrd.equals("OBS")) {
                                Log.d(TAG, "OBS running");
                                adminId = object.getInt("Id");
                                messageInterface.obs(adminId);
                            }

                            if (wrd.equals("OWD")) {
                                Log.d(TAG, "OWD running");
                                // Data.description is read twice: once for sdp and once for type,
                                // for example "offer", which fromCanonicalForm turns into the
                                // SessionDescription type.
                                JSONObject jsonObject = object.getJSONObject("Data");
                                jsonObject = jsonObject.getJSONObject("description");
                                String sdp = jsonObject.getString("sdp");
                                String sdpType = (String) object.getJSONObject("Data").getJSONObject("description").get("type");
                                // The SDP is passed through PeerConnectionUtils.preferCodec with
                                // "H264" before the description is built.
                                sdp = PeerConnectionUtils.preferCodec(sdp, "H264", false);
                                SessionDescription sessionDescription =
                                        new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdpType), sdp);
                                messageInterface.owd(sessionDescription, adminId);
                            }

                            if (wrd.equals("OIC")) {
                                Log.d(TAG, "OIC running");
                                String sdpMid = null;
                                int sdpMLineIndex = 0;
                                String candidate = null;

                                try {
                                    JSONObject jsonObject = object.getJSONObject("Data");
                                    sdpMid = jsonObject.getString("sdpMid");
                                    sdpMLineIndex = jsonObject.getInt("sdpMLineIndex");
                                    candidate = jsonObject.getString("candidate");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, candidate);
                                // Unlike ICE, OIC candidates are not checked against pairId.
                                messageInterface.oic(iceCandidate);
                            }
                        } catch (Exception e){
                            messageInterface.serverError("m3");
                            Log.d(TAG, e.toString());
                        }
                    });
                }

                @Override
                public void onConnected(WebSocket websocket, Map<String, List<String>> headers) {
                    Log.d(TAG, "WebsocketOpened");
                    ThreadUtils.runOnUiThread(() -> {
                        messageInterface.connected();
                    });
                }

                @Override
                public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
                    ThreadUtils.runOnUiThread(() -> {
                        Log.d(TAG, "Connection onDisconnected to " + websocket.getURI());
                        String errorMessage = String.format("MessagingWSApi onDisconnected: serverCloseFrame:%s clientCloseFrame-%s closedByServer-%s",
                                serverCloseFrame,
                                clientCloseFrame,
                                closedByServer);
                        Crashlytics.logException(new Exception(errorMessage));
                        // The flags are cleared and the socket field is nulled before
                        // connectionAborted, so a reconnectToUrl call made from that callback
                        // builds a new socket.
                        isLoggedIn = false;
                        isConnecting = false;

                        Log.d(TAG, "is loggedin ");

                        mWebSocketClientMessaging = null;

                        messageInterface.connectionAborted();
                    });
                }

                @Override
                public void onConnectError(WebSocket websocket, WebSocketException e) {
                    ThreadUtils.runOnUiThread(() -> {

                        Log.d(TAG, "Connection onConnectError to " + websocket.getURI());
                        Crashlytics.logException(new Exception(e));
                        // Here connectionAborted runs before the flags and the socket field are
                        // reset, the reverse of the order in onDisconnected.
                        messageInterface.connectionAborted();
                        isLoggedIn = false;
                        isConnecting = false;
                        mWebSocketClientMessaging = null;
                    });
                }
            });
            // Connecting starts only after the listener is attached. If createSocket throws, the
            // catch below only prints the trace and no delegate method is called.
            mWebSocketClientMessaging.connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the OWD frame {"Id":id,"Data":{"description":{"sdp":…,"type":…},"hasStream":false}},
     * with the same nesting the OWD receiver reads.
     */
    public void sendLocalDescriptionForAdmin(SessionDescription sessionDescription, int id){
        Log.d(TAG, "Sending sendAdminLocalDescription for admin" + sessionDescription.type);
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject dataData = new JSONObject();
        JsonUtils.jsonPut(object, "Id", id);
        JsonUtils.jsonPut(data, "sdp", sessionDescription.description);
        JsonUtils.jsonPut(data, "type", sessionDescription.type.canonicalForm());
        JsonUtils.jsonPut(dataData, "description", data);
        JsonUtils.jsonPut(dataData, "hasStream", false);
        JsonUtils.jsonPut(object, "Data", dataData);
        Log.d("logapp1", "sendAdminLocalDescriptionForAdmin sending OWD");
        sendText("OWD" + object.toString());
    }

    /**
     * Sends WRD {"PairId":pairId,"Data":{"description":{…},"hasStream":hasStream}}. pairId comes
     * from the latest BGD and is 0 before any has arrived.
     */
    public void sendLocalDescription(SessionDescription sessionDescription, Boolean hasStream) {

        Log.d(TAG, "sendLocalDescription: " + sessionDescription.type + "has stream = " + hasStream);

        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject dataData = new JSONObject();

        JsonUtils.jsonPut(object, "PairId", pairId);

        JsonUtils.jsonPut(data, "sdp", sessionDescription.description);
        JsonUtils.jsonPut(data, "type", sessionDescription.type.canonicalForm());
        JsonUtils.jsonPut(dataData, "description", data);
        JsonUtils.jsonPut(dataData, "hasStream", hasStream);

        JsonUtils.jsonPut(object, "Data", dataData);

        Log.d("sendLocalDescription", "send WRD");
        sendText("WRD" + object.toString());
    }

    public void sendIceCandidate(IceCandidate iceCandidate) {
            // pairId is read when the posted block runs, not at the moment of the call.
            ThreadUtils.runOnUiThread(() -> {
                JSONObject data = new JSONObject();
                // These field names match what the ICE receiver reads from Data, so both
                // directions share one layout.
                JsonUtils.jsonPut(data, "candidate", iceCandidate.sdp);
                JsonUtils.jsonPut(data, "sdpMid", iceCandidate.sdpMid);
                JsonUtils.jsonPut(data, "sdpMLineIndex", iceCandidate.sdpMLineIndex);

                JSONObject object = new JSONObject();
                JsonUtils.jsonPut(object, "PairId", pairId);
                JsonUtils.jsonPut(object, "Data", data);
                sendText("ICE" + object.toString());
            });
    }

    public void sendUDDMessage(String updateDataMessage) {
        Log.d(TAG, "sendUDDMessage");
        try {
            // The caller's text is appended to "UDD" unchanged, so the caller supplies the JSON
            // body.
            sendText(String.format("%s%s", "UDD", updateDataMessage));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every outgoing frame passes through here. With no socket the message is logged and dropped,
     * not queued.
     */
    public void sendText(String message) {
        if(mWebSocketClientMessaging == null) {
            Log.e(TAG, "socket is null");
            return;
        }
        mWebSocketClientMessaging.sendText(message);
    }

    final void startRefreshCredentialsTimer() {
        Log.i(TAG, "startRefreshCredentialsTimer");
        // new Handler() binds to the calling thread's Looper. After 3,000,000 ms (50 minutes)
        // GTC{} goes through sendText, so it is dropped if the socket is gone by then.
        new Handler().postDelayed(() -> {
            Log.i(TAG, "startRefreshCredentialsTimer end = send GTC{}");
            sendText("GTC{}");
        }, 3000000L);
    }
}
