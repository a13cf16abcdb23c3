/*
 * Keeps one shared WebSocket for a messaging session, encodes outgoing text with a send coder and
 * decodes incoming frames with an income coder, then routes each decoded message to a
 * VideoChatMessageInterface delegate according to its three-letter prefix. reconnectToUrl opens
 * the socket and sends a plain opening frame. The first binary frame after that is taken as key
 * material for initCoders, after which the delegate's beginSession runs and every later frame goes
 * through processBinary. Connection flags such as isReconnect, pairId, dialogIsOpened,
 * dialogIsRunning and isMaster live in the static messagingState. The delegate must be set before
 * reconnectToUrl, because reconnectToUrl and the listener callbacks call it directly.
 */
package com.telbelia.ws;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telbelia.http.TranslationApi;
import com.utils.BitmapUtils;
import com.utils.JsonUtils;
import com.utils.PeerConnectionUtils;
import com.utils.SignalingParams;
import com.utils.ThreadUtils;
import com.utils.URLUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

import n.e.c;
import n.m.b.j_2;
import n.m.b.k;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * A single instance is obtained through shared(). The socket and the base OkHttpClient are static,
 * so every caller works on the same connection.
 */
public class MessagingWSOkHttpApi extends MessagingWithCoders implements BaseMessagingWSApi
{
    /**
     * Receives every parsed server event and error. It is assigned through setMessagingDelegate
     * and read without null checks in reconnectToUrl and processBinary.
     */
    public VideoChatMessageInterface messageInterface;

    private final String TAG = "TALLADEX MessagingWSApi";

    /**
     * This is the base client. Each reconnect derives its configured client from it with
     * newBuilder(), so OkHttp's connection pool and dispatcher are shared across reconnects.
     */
    private static OkHttpClient mWebSocketClientMessaging;

    /**
     * Replaced on each reconnectToUrl. While it is null, sendText drops messages.
     */
    private static WebSocket webSocket;

    private static MessagingWSOkHttpApi instance = null;

    /**
     * Set just before the previous socket is closed on purpose, so that socket's abnormal close is
     * not reported as a server error. Cleared again when the new socket opens.
     */
    public boolean ignoreClose = false;

    static
    {
        mWebSocketClientMessaging = new OkHttpClient();
    }

    /**
     * Lazily creates the instance. The second null check inside the class lock stops two threads
     * that both saw null from each creating an instance.
     */
    public static MessagingWSOkHttpApi shared()
    {
        if (instance == null)
        {
            synchronized (MessagingWSOkHttpApi.class)
            {
                if (instance == null)
                {
                    instance = new MessagingWSOkHttpApi();
                }
            }
        }
        return instance;
    }

    public void setMessagingDelegate(VideoChatMessageInterface videoChatFragmentInterface)
    {
        this.messageInterface = videoChatFragmentInterface;
    }

    ///ignore reconnection
    private void ignoreReconnect()
    {
        // Only the LGR handling in processBinary calls this, for results 7 and 5.
        MessagingWSOkHttpApi.messagingState.isReconnect = false;
        MessagingWSOkHttpApi.messagingState.isIgnoreReconnect = true;
    }

    public void sendText(String message)
    {
        // Messages sent before any socket exists are dropped, and only a log entry records them.
        if (webSocket == null)
        {
            Log.e(TAG, "socket is null");
            return;
        }
        // sendCoder is created by initCoders from the key frame. Any text sent before that key
        // arrives is reported to the delegate as a coder error and is not sent.
        if (this.sendCoder == null)
        {
            if (this.messageInterface != null)
            {
                this.messageInterface.serverError("Coder error - 1");
            }
            return;
        }

        // getBytes uses the platform default charset. The same array is sent after process
        // returns, so the coder's transformation has to happen in place on binaryPacket.
        byte[] binaryPacket = message.getBytes();

        this.sendCoder.process(binaryPacket);
        ByteString byteString = ByteString.of(binaryPacket);

        // Encoded messages go out as binary frames. Only the opening request in onOpen is sent as
        // a text frame.
        webSocket.send(byteString);
    }

    public void sendUDDMessage(String details)
    {
        Log.d(TAG, "sendUDDMessage");
        try
        {
            // Prefixes the command to the payload. For example, details "{\"a\":1}" becomes
            // "UDD{\"a\":1}". Any exception thrown by sendText is only printed.
            sendText(String.format("%s%s", "UDD", details));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * The SNI names from c are set on every call, before the in-progress check. isReconnect stays
     * true until the new socket opens, a frame arrives or the socket starts closing, so repeated
     * calls in that window return early.
     */
    public void reconnectToUrl(String addr)
    {
        c.a(addr);
        setSNIServersName(c.c());


        Log.d(TAG, "reconnectToUrl");
        if (MessagingWSOkHttpApi.messagingState.isReconnect)
        {
            return;
        }
        MessagingWSOkHttpApi.messagingState.isReconnect = true;

        Log.d(TAG, "reconnectToUrl start");
        // The old socket is closed with the normal code 1000, and ignoreClose is raised so its
        // close callback stays silent.
        if (webSocket != null)
        {
            ignoreClose = true;
            webSocket.close(1000, "WEBSOCKET_NORMAL_CLOSE");
        }

        Log.d(TAG, "reconnectToUrl start processData");
        // Called on the caller's thread before the request is built, so messageInterface must
        // already be set at this point.
        messageInterface.processData();

        Request request = new Request.Builder()
                .url(addr)
                .build();

        // Connect and write operations are limited to 10 seconds and reads to 30 seconds on the
        // derived client.
        int connectTimeOut = 10;
        int readTimeOut = 30;

        // Each reconnect builds a fresh client with the socket-header interceptor and the custom
        // DNS resolver. The shared base client is left unchanged.
        OkHttpClient client = mWebSocketClientMessaging.newBuilder()
                .addInterceptor(new UserAgentInterceptor(URLUtils.buildSocketHeader(true)))
                .connectTimeout(connectTimeOut, TimeUnit.SECONDS)
                .writeTimeout(connectTimeOut, TimeUnit.SECONDS)
                .readTimeout(readTimeOut, TimeUnit.SECONDS)
                .dns(new OkHttpDns())
                .build();

        webSocket = client.newWebSocket(request, new WebSocketListener()
        {
            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason)
            {
                // Only closes with a code other than 1000 are reported. They are skipped while
                // ignoreClose is set, and ignoreClose is read when the UI-thread task runs, not
                // when the callback fires.
                ThreadUtils.runOnUiThread(() ->
                {
                    if (code != 1000)
                    {
                        if (!ignoreClose)
                        {
                            messageInterface.serverError(ConstantsExtensions.ServerError);
                            FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("MessagingWebSocketOkHttp onClosed: code:%s reason-%s", code, reason)));
                        }
                    }
                });
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable Response response)
            {
                // Failures are always reported to the delegate and recorded, whatever ignoreClose
                // says.
                ThreadUtils.runOnUiThread(() ->
                {
                    messageInterface.serverError(ConstantsExtensions.ServerError);
                    FirebaseCrashlytics.getInstance().recordException(new Exception(t));
                });
            }

            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull Response response)
            {
                Log.d(TAG, "WebsocketOpened");
                // Arms the key handshake, so the next binary frame is treated as coder key
                // material rather than as a message.
                isKeyWaiting = true;

                // Marks the reconnect as finished so a later reconnectToUrl can proceed. Closes of
                // this new socket will be reported again.
                MessagingWSOkHttpApi.messagingState.isReconnect = false;
                ignoreClose = false;
                // Sent as plain text because no coder exists yet. onMessage treats the next binary
                // frame as the key.
                webSocket.send("NCR" + "{}");
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason)
            {
                // Clearing the flag here lets a new reconnect start while this socket is still
                // shutting down.
                MessagingWSOkHttpApi.messagingState.isReconnect = false;
                super.onClosing(webSocket, code, reason);
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes)
            {
                // Only binary frames are handled. Text frames go to WebSocketListener's empty
                // default onMessage(String).
                super.onMessage(webSocket, bytes);

                // Any incoming frame counts as proof that the connection is alive, so the
                // reconnect guard is released.
                MessagingWSOkHttpApi.messagingState.isReconnect = false;
                byte[] binaryData = bytes.toByteArray();
                // The flag is cleared first, so only one frame is ever used as the key. initCoders
                // runs before beginSession, which means sendCoder exists by the time the delegate
                // starts sending.
                if (isKeyWaiting)
                {
                    isKeyWaiting = false;

                    initCoders(binaryData);
                    ThreadUtils.runOnUiThread(() ->
                    {
                        messageInterface.beginSession();
                    });
                }
                else
                {
                    processBinary(binaryData);
                }
            }
        });
    }

    private void processBinary(byte[] binaryData)
    {
        // Decoding and dispatch both run inside the ThreadUtils.runOnUiThread task.
        // incomeCoder.process decodes binaryData in place before the bytes are read as text.
        ThreadUtils.runOnUiThread(() ->
        {
            MessagingWSOkHttpApi.messagingState.isReconnect = false;

            incomeCoder.process(binaryData);
            String message;
            try
            {
                message = new String(binaryData, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // Falls back to the platform default charset if UTF-8 is reported as unsupported.
                message = new String(binaryData);
            }
            String wrd;
            String data;
            try
            {
                // Every message is a three-character command followed by a JSON object. For
                // example, "PUS{\"Online\":12}" splits into wrd "PUS" and data "{\"Online\":12}".
                // A message shorter than three characters makes substring throw, and it is
                // reported as "m3".
                wrd = message.substring(0, 3);
                data = message.substring(3);
            }
            catch (Exception e)
            {
                messageInterface.serverError("m3");
                Log.d(TAG, e.toString());
                return;
            }

            JSONObject jsonObject = null;
            try
            {
                // Data that is not a JSON object only prints a stack trace. For example, a bare
                // "END" leaves data empty, the parse fails, and the method returns without calling
                // the delegate.
                jsonObject = new JSONObject(data);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (jsonObject == null)
            {
                return;
            }

            // PUS traffic is not logged. TUC and STT log only their command and never their
            // payload.
            if (!wrd.equals("PUS"))
            {
                Log.d(TAG, "message from the server wrd is " + wrd);
                // TUC and STT carry credentials and tokens
                if (!wrd.equals("TUC") && !wrd.equals("STT"))
                {
                    Log.d(TAG, "message from the server message is " + data);
                }
            }


            // Dispatch is split into three try blocks, and an exception in any of them reports
            // "m3" and returns, which skips the later blocks. For BGD, this means a failure while
            // reading PairId or Master prevents beginDialog in the second block.
            try
            {
                // BGD
                if (wrd.equals("BGD"))
                {
                    // PairId is stored before Master is examined, so whenever both keys are
                    // present the pair check below passes. Master without PairId makes getLong
                    // throw, which leads to "m3".
                    if (jsonObject.has("PairId"))
                    {
                        long pairId = jsonObject.getLong("PairId");
                        MessagingWSOkHttpApi.messagingState.pairId = pairId;
                    }
                    if (jsonObject.has("Master"))
                    {
                        if (MessagingWSOkHttpApi.messagingState.pairId == jsonObject.getLong("PairId"))
                        {
                            boolean master = jsonObject.getBoolean("Master");
                            MessagingWSOkHttpApi.messagingState.isMaster = master;
                            messageInterface.imMaster(master, jsonObject);

                        }
                        else
                        {
                            Log.e(TAG, "wrong pairdid Master");
                        }
                    }
                }

                // LGR
                if (wrd.equals("LGR"))
                {
                    Log.d(TAG, "LGR processData");
                    if (jsonObject.has("Result"))
                    {
                        // Any positive Result is recorded. Result 4 is reported to the delegate as
                        // error "4" and returns, and 7 cancels reconnection and returns. Every
                        // other value, for example 0, reaches the lines below that set isLoggedIn,
                        // clear isConnecting and call lgr. An LGR with no Result does nothing.
                        int result = jsonObject.getInt("Result");
                        if (result > 0)
                        {
                            FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("LGR with result:%s", result)));
                        }
                        if (result == 4 && mWebSocketClientMessaging != null)
                        {
                            Log.d(TAG, "LGR processData =" + result);
                            messageInterface.serverError(String.valueOf(result));

                            FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("LGR with result:%s", result)));

                            return;
                        }
                        else if (result == 7)
                        {
                            Log.d(TAG, "LGR processData =" + result);

                            ignoreReconnect();
                            messageInterface.serverSocialLoginError();

                            FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("LGR with result:%s", result)));
                            return;
                        }
                        else if (result == 5)
                        {
                            Log.d(TAG, "LGR processData =" + result);

                            ignoreReconnect();
                            messageInterface.serverSocialLoginError();

                            FirebaseCrashlytics.getInstance().recordException(new Exception(String.format("LGR with result:%s", result)));
                        }

                        Log.d(TAG, "login success !");
                        MessagingWSOkHttpApi.messagingState.isLoggedIn = true;
                        MessagingWSOkHttpApi.messagingState.isConnecting = false;

                        Log.d(TAG, "is loggedin " + MessagingWSOkHttpApi.messagingState.isLoggedIn);

                        messageInterface.lgr();
                    }
                }

                //TUC
                if (wrd.equals("TUC"))
                {
                    // A missing Password or a failure in SignalingParams is caught here and only
                    // logged, so it never reaches the "m3" handler. The refresh timer starts only
                    // after the credentials are added successfully.
                    if (jsonObject.has("User"))
                    {
                        // use credentials for turn servers ...
                        try
                        {
                            Log.d(TAG, "addCredentialsToTurnServer");

                            String userName = jsonObject.getString("User");
                            String password = jsonObject.getString("Password");
                            SignalingParams.addCredentialsToTurnServer(userName, password);

                            Log.d(TAG, "addCredentialsToTurnServer success");

                            //need to refresh credentials during dialog
                            startRefreshCredentialsTimer();
                        }
                        catch (Exception e)
                        {
                            Log.d(TAG, e.toString());
                        }
                    }
                }

                //PUS
                if (wrd.equals("PUS"))
                {
                    // An Online key that is missing or not an integer throws, which leads to "m3".
                    int online = jsonObject.getInt("Online");
                    messageInterface.onlineUsers(online);
                }

                // CHT
                if (wrd.equals("CHT"))
                {
                    // Chat text is delivered only while a dialog is open and its PairId matches
                    // the stored one. Outside a dialog, the payload is not read at all.
                    if (MessagingWSOkHttpApi.messagingState.dialogIsOpened)
                    {
                        if (MessagingWSOkHttpApi.messagingState.pairId == jsonObject.getLong("PairId"))
                        {
                            String textMessage = jsonObject.getString("Text");
                            messageInterface.interlocutorMessage(textMessage);
                        }
                        else
                        {
                            Log.e(TAG, "wrong pairdid CHT");
                        }
                    }
                }

                //STT
                if (wrd.equals("STT"))
                {
                    // The token is handed to the shared TranslationApi. A missing Token throws and
                    // leads to "m3".
                    String token = jsonObject.getString("Token");
                    TranslationApi api = TranslationApi.getSharedInstance();
                    api.setMicrosoftToken(token);
                }

                //REN
                if (wrd.equals("REN"))
                {
                    messageInterface.reported();
                }

                //GEP
                if (wrd.equals("GEP"))
                {
                    messageInterface.needScreenshotWithServerRequest(jsonObject);
                }

                //END
                if (wrd.equals("END"))
                {
                    // The flag is cleared before the delegate is called, so any CHT that arrives
                    // afterwards is ignored.
                    MessagingWSOkHttpApi.messagingState.dialogIsOpened = false;
                    messageInterface.end();
                }

                // ICE
                if (wrd.equals("ICE"))
                {
                    // If reading Data fails partway, the fields keep whatever was read so far,
                    // starting from null, 0 and null. The candidate is still built and passed on.
                    long pairId = jsonObject.getLong("PairId");
                    if (MessagingWSOkHttpApi.messagingState.pairId == pairId)
                    {
                        String sdpMid = null;
                        int sdpMLineIndex = 0;
                        String sdp = null;
                        JSONObject dataObject;
                        try
                        {
                            dataObject = jsonObject.getJSONObject("Data");
                            sdpMid = dataObject.getString("sdpMid");
                            sdpMLineIndex = dataObject.getInt("sdpMLineIndex");
                            sdp = dataObject.getString("candidate");
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        IceCandidate candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                        messageInterface.iceCandidateRecvied(candidate);

                    }
                    else
                    {
                        Log.e(TAG, "wrong pairdid ICE");
                    }

                }

            }
            catch (Exception e)
            {
                messageInterface.serverError("m3");
                Log.d(TAG, e.toString());
                return;
            }

            try
            {
                // BGD
                if (wrd.equals("BGD"))
                {
                    Log.d(TAG, "checklinkq 0");
                    // Reached only if the first block did not throw for this BGD. The dialog is
                    // marked open before the delegate sees it.
                    MessagingWSOkHttpApi.messagingState.dialogIsOpened = true;
                    messageInterface.beginDialog(jsonObject);
                }

                // UDD
                if (wrd.equals("UDD") && jsonObject.has("Data"))
                {
                    // A UDD message without a Data key is dropped silently.
                    messageInterface.updateDataDialog(jsonObject);
                }

                // WRD
                if (wrd.equals("WRD"))
                {
                    // A missing PairId throws and leads to "m3". A mismatched PairId is only
                    // logged.
                    long pairId = jsonObject.getLong("PairId");
                    if (MessagingWSOkHttpApi.messagingState.pairId == pairId)
                    {
                        messageInterface.wrd(jsonObject);
                    }
                    else
                    {
                        Log.e(TAG, "wrong pairdid wrd");
                    }

                }

                // OBS (observer)
                if (wrd.equals("OBS"))
                {
                    Log.d(TAG, "OBS running");
                    // The stored adminId is passed along with every later OWD message.
                    long adminId = jsonObject.getLong("Id");
                    MessagingWSOkHttpApi.messagingState.adminId = adminId;
                    messageInterface.obs(adminId);
                }

                // OWD
                if (wrd.equals("OWD"))
                {
                    Log.d(TAG, "OWD running");
                    JSONObject description = jsonObject.getJSONObject("Data").getJSONObject("description");
                    String sdp = description.getString("sdp");
                    String type = (String) jsonObject.getJSONObject("Data").getJSONObject("description").get("type");

                    // preferCodec rewrites the remote SDP to favour H264 before the description is
                    // built. The adminId comes from the most recent OBS message.
                    sdp = PeerConnectionUtils.preferCodec(sdp, "H264", false);
                    // fromCanonicalForm maps the lowercase type string, such as "offer" or
                    // "answer", to the enum. An unknown type throws and leads to "m3".
                    SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp);
                    messageInterface.owd(sessionDescription, MessagingWSOkHttpApi.messagingState.adminId);
                }

                // OIC
                if (wrd.equals("OIC"))
                {
                    Log.d(TAG, "OIC running");
                    // Parsed the same way as ICE, but without any PairId check, and the result
                    // goes to the delegate's oic callback.
                    String sdpMid = null;
                    int sdpMLineIndex = 0;
                    String sdp = null;
                    JSONObject dataObject;
                    try
                    {
                        dataObject = jsonObject.getJSONObject("Data");
                        sdpMid = dataObject.getString("sdpMid");
                        sdpMLineIndex = dataObject.getInt("sdpMLineIndex");
                        sdp = dataObject.getString("candidate");
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    IceCandidate candidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
                    messageInterface.oic(candidate);

                }
            }
            catch (Exception e)
            {
                messageInterface.serverError("m3");
                Log.d(TAG, e.toString());
                return;
            }

            try
            {
                //ICL
                if (wrd.equals("ICL"))
                {
                    messageInterface.connectionAbortedFromOtherClient();
                }

                //NTF
                if (wrd.equals("NTF"))
                {
                    // A missing Data object throws and leads to "m3". The picture is decoded even
                    // when no dialog is running, but areYouThere is called only while
                    // dialogIsRunning is true.
                    JSONObject dataObject = jsonObject.getJSONObject("Data");
                    if (dataObject.has("no_face"))
                    {
                        if (dataObject.getBoolean("no_face"))
                        {
                            String pic = dataObject.getString("pic");
                            Bitmap bitmap = null;
                            if (pic != null)
                            {
                                bitmap = BitmapUtils.base64ToBitmap(pic);
                            }

                            if (MessagingWSOkHttpApi.messagingState.dialogIsRunning)
                            {
                                messageInterface.areYouThere(bitmap);
                            }
                        }
                    }

                }

                //KCK
                if (wrd.equals("KCK"))
                {
                    try
                    {
                        // Reason 0 and Reason 1 map to different delegate calls, and any other
                        // value does nothing. A Reason that is missing or not an integer is caught
                        // here and becomes connectionAborted instead of "m3".
                        int relativeId = jsonObject.getInt("Reason");
                        if (relativeId == 0)
                        {
                            messageInterface.connectionAbortedFromOtherClient();
                        }
                        else if (relativeId == 1)
                        {
                            messageInterface.serverSocialLoginError();
                        }
                    }
                    catch (Exception e)
                    {
                        messageInterface.connectionAborted();
                    }

                }
            }
            catch (Exception e)
            {
                messageInterface.serverError("m3");
                Log.d(TAG, e.toString());
                return;
            }
        });


    }

    private void startRefreshCredentialsTimer()
    {
        Log.i(TAG, "startRefreshCredentialsTimer");

        // The delay is 3000 * 1000 ms, which is 3,000,000 ms or 50 minutes. The no-argument
        // Handler binds to the Looper of the thread running the TUC handling.
        new Handler().postDelayed(new k(this), 3000 * 1000);
    }

    public void closePeerConnection()
    {
        // Clearing dialogIsRunning first stops NTF messages from reaching areYouThere after this
        // call.
        MessagingWSOkHttpApi.messagingState.dialogIsRunning = false;
        sendText("DEA" + "{}");
    }

    public void sendLocalDescription(SessionDescription sdp, Boolean hasStream)
    {
        Log.d(TAG, "sendLocalDescription: " + sdp.type + "has stream = " + hasStream);

        // Builds a payload shaped like
        // {"PairId":42,"Data":{"description":{"sdp":"...","type":"offer"},"hasStream":true}},
        // which is sent as "WRD" followed by that JSON. The PairId is the one stored from the last
        // BGD.
        JSONObject jsonResult = new JSONObject();
        JSONObject jsonDescription = new JSONObject();
        JSONObject jsonData = new JSONObject();

        JsonUtils.jsonPut(jsonResult, "PairId", MessagingWSOkHttpApi.messagingState.pairId);
        JsonUtils.jsonPut(jsonDescription, "sdp", sdp.description);
        JsonUtils.jsonPut(jsonDescription, "type", sdp.type.canonicalForm());
        JsonUtils.jsonPut(jsonData, "description", jsonDescription);
        JsonUtils.jsonPut(jsonData, "hasStream", hasStream);
        JsonUtils.jsonPut(jsonResult, "Data", jsonData);

        Log.d("sendLocalDescription", "send WRD");

        String message = "WRD" + jsonResult.toString();
        sendText(message);
    }

    public void sendLocalDescriptionForAdmin(SessionDescription sdp, long clientId)
    {
        Log.d(TAG, "Sending sendAdminLocalDescription for admin" + sdp.type);
        JSONObject jsonResult = new JSONObject();
        JSONObject jsonDescription = new JSONObject();
        JSONObject jsonData = new JSONObject();

        // Unlike WRD, this payload is keyed by Id, carries the clientId passed in, sets hasStream
        // to false in every case, and is sent with the OWD prefix.
        JsonUtils.jsonPut(jsonResult, "Id", clientId);
        JsonUtils.jsonPut(jsonDescription, "sdp", sdp.description);
        JsonUtils.jsonPut(jsonDescription, "type", sdp.type.canonicalForm());
        JsonUtils.jsonPut(jsonData, "description", jsonDescription);
        JsonUtils.jsonPut(jsonData, "hasStream", Boolean.FALSE);
        JsonUtils.jsonPut(jsonResult, "Data", jsonData);

        Log.d("logapp1", "sendAdminLocalDescriptionForAdmin sending OWD");

        String message = "OWD" + jsonResult.toString();
        sendText(message);
    }

    public void sendIceCandidate(IceCandidate iceCandidate)
    {
        // The candidate is handed, together with this instance, to j_2 through
        // ThreadUtils.runOnUiThread.
        ThreadUtils.runOnUiThread(new j_2(this, iceCandidate));
    }

    public void setSNIServerName(String s)
    {
    }

    public void setSNIServersName(String[] s)
    {
    }
}
