package telnolia.tv;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.FilterCountriesAndRemoteConfig;
import telnolia.tv.infos.OriginInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.OnlineUsersView;
import telnolia.tv.services.TranslationService;
import telnolia.tv.utils.BitmapUtils;
import telnolia.tv.utils.JsonUtils;
import telnolia.tv.utils.PeerConnectionUtils;
import telnolia.tv.utils.SignalingParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class MainActivity extends AppCompatActivity implements Observer {

    private PeerConnection                  peerConnection;
    private Context                         context;

    private JSONObject                      loginJsonObj;

    private SharedPreferences               sharedPref;
    private String                          defaultRoom;

    /**
     * The socket is static, so it is shared by every instance of this activity.
     */
    private static WebSocket                mWebSocketClient;
    /**
     * This is the video codec that is moved to the front of each received remote SDP.
     */
    private static String                   PREFER_VIDEO_CODEC = "H264";

    private WebSocketFactory                webSocketFactory;

    private int                             pairId;

    private UserInfo                        userInfo;
    private OriginInfo                      originInfo;

    private ArrayList<ChatMessageInfo>      chatMessages;
    private ArrayList<String>               reportedImages;

    private boolean                         isStorageDenied;
    private boolean                         isDisRemUserAudioAndVideo;
    private CountryInfo                     connectedUserCountry;
    private CountryInfo                     defaultSelectedCountry;

    private boolean                         isLimitBandwidth;
    private boolean                         isReconnect;
    private Bitmap preparedBitmap;
    private boolean                         mIsPaused;

    private boolean                         isConnecting = false;
    private boolean                         isLoggedIn = false;
    private boolean                         dialogIsOpened = false;
    private boolean                         isMaster = false;

    private final SDPObserver               sdpObserver;

    private FrameLayout.LayoutParams        animationLinLayoutParam;
    private OnlineUsersView                 onlineUsersView;
    private FrameLayout.LayoutParams        onlineUsersViewLayoutParams;

    private UIButton                        btnStart;
    private UIButton                        btnStop;
    private UIButton                        btnsendBG;
    private UIButton                        btnsendBG2;

    private TextView                        hasRemoteVideoLabel;
    private ImageView                       imageView;
    private EditText                        inputField;
    private EditText                        inputField2;
    private FrameLayout                     inputField2Bgg;
    private AppRTCGLView                    localRender;

    private Point                           size;
    private int                             width;

    /**
     * Opens the signaling socket and logs in, routing each three-letter server command to its
     * handler. At most one socket is kept, in mWebSocketClient.
     */
    private void reconnectWebSockets(String theWebSocketAdress) {
        logAndToast4("---------- connect websocket adress " + theWebSocketAdress );

        // A viewPosition of 0 shows the update view and never opens a socket. Every other position
        // goes on to the reconnect logic.
        if (originInfo.viewPosition == 0) {
            showUpdateView();
        } else {
            // Reconnection only happens while isReconnect is true. A login clash clears it.
            if (isReconnect) {

                // An existing socket is only disconnected here. A new socket is created only once
                // the field is null, and onDisconnected clears it.
                if (mWebSocketClient != null) {
                    mWebSocketClient.disconnect();
                } else {

                    enableLoadingAnimation(1);

                    // validate the address before creating the socket
                    try {
                        // An unparsable address returns before any socket is created.
                        new URI(theWebSocketAdress);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }

                    // The connect timeout is 5000 ms and applies to sockets the factory creates
                    // after this call.
                    webSocketFactory.setConnectionTimeout(5000);

                    try {
                        mWebSocketClient = webSocketFactory.createSocket(theWebSocketAdress);
                        mWebSocketClient.addListener(new WebSocketAdapter() {
                            @Override
                            public void onTextMessage(WebSocket websocket, String message) throws Exception {

                                // Socket callbacks arrive off the main thread. All view and field
                                // updates are therefore posted to the UI thread, which also keeps
                                // these fields from being changed from two threads at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A required field missing from a command's body makes
                                        // getInt, getString or getJSONObject throw. That also
                                        // lands in the outer catch, so one malformed message tears
                                        // down the current stream.
                                        try {
                                            // The first three characters are the command code and
                                            // the rest is the JSON body. For example
                                            // "PUS{"Online":5}" gives wrd "PUS" and body
                                            // {"Online":5}. A message shorter than three
                                            // characters throws here and ends up in the outer
                                            // catch, which closes the stream.
                                            String wrd = message.substring(0, 3);
                                            String messagewowrd = message.substring(3, message.length());
                                            JSONObject json = null;
                                            try {
                                                json = new JSONObject(messagewowrd);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // A body that is not valid JSON leaves json null, and
                                            // the whole message is ignored without any reply.
                                            if (json != null) {
                                                logAndToast4("message from the server wrd is " + wrd);
                                                logAndToast4("message from the server message is " + messagewowrd);
                                                if (wrd.equals("LGR") && json.has("Result")) {
                                                    int resultID = json.getInt("Result");

                                                    // A clash result on a live socket shows error 4 and
                                                    // clears isReconnect, so later calls to
                                                    // reconnectWebSockets do nothing. The return leaves
                                                    // run() and skips every other handler for this
                                                    // message. Any other Result value counts as a
                                                    // successful login.
                                                    if (resultID == PublicHeaderDef.ID_CLASH_ERROR && mWebSocketClient != null) {
                                                        showAlertWithMessage(getString(R.string.errorwithcode) + ": 4");
                                                        isReconnect = false;
                                                        return;
                                                    } else {
                                                        logAndToast3("login success !");
                                                        isLoggedIn = true;
                                                        isConnecting = false;
                                                        enableLoadingAnimation(0);
                                                        logAndToast4("is loggedin " + isLoggedIn);

                                                        // A non-empty stored country code means a country
                                                        // filter is active, so the room login is repeated
                                                        // with it. The UDD message is sent in both cases.
                                                        if (!defaultSelectedCountry.countryCode.equals("")) {
                                                            logAndToast4("apply country filter from pus");

                                                            reloginToRoom();
                                                        } else {
                                                            logAndToast4("not apply country filter from pus");
                                                        }

                                                        sendUDDMessage();
                                                    }
                                                }

                                                // New TURN credentials are stored before
                                                // closeStream, and the refresh timer is restarted
                                                // afterwards. Any failure is only logged, and the
                                                // current credentials stay in effect.
                                                if (wrd.equals("TUC") && json.has("User")) {//refresh credentials

                                                    try {
                                                        logAndToast4("addCredentialsToTurnServer");
                                                        String turnUser = json.getString("User");
                                                        String turnPassword = json.getString("Password");
                                                        SignalingParams.addCredentialsToTurnServer(turnUser, turnPassword);
                                                        closeStream();
                                                        logAndToast4("addCredentialsToTurnServer success");
                                                        startRefreshCredentialsTimer();
                                                    } catch (Exception e) {
                                                        logAndToast5(e.toString());
                                                    }
                                                }

                                                if (wrd.equals("PUS") && onlineUsersView != null) {
                                                    onlineUsersView.updateViewWithCount(json.getInt("Online"));
                                                    onlineUsersView.measure(0, 0);
                                                    // This centers the counter horizontally. measure(0,
                                                    // 0) gives the view's natural size after the count
                                                    // text changes. For example, a 1000 px wide
                                                    // container and a 200 px counter give a left margin
                                                    // of 500 - 100 = 400.
                                                    onlineUsersViewLayoutParams.leftMargin = (animationLinLayoutParam.width / 2) - (onlineUsersView.getMeasuredWidth() / 2);
                                                }

                                                if (wrd.equals("CHT") && chatMessages != null) {
                                                    addUserMessage(json.getString("Text"));
                                                }

                                                if (wrd.equals("STT")) {
                                                    String token = json.getString("Token");
                                                    TranslationService.getSharedInstance().setMicrosoftToken(token);
                                                }

                                                if (wrd.equals("REN")) { // keep a screenshot in the report stack

                                                    Bitmap myImage;

                                                    // While paused the local renderer is not drawing, so
                                                    // the bitmap prepared earlier is used in place of a
                                                    // fresh screenshot.
                                                    if (mIsPaused) {
                                                        logAndToast3("GEP in a pause");

                                                        myImage = preparedBitmap;
                                                    } else {
                                                        logAndToast3("GEP in active");

                                                        myImage = localRender.getScreenshot();
                                                    }

                                                    // The bitmap must be compressed before recycle
                                                    // below. Once recycled, its pixels can no longer be
                                                    // read.
                                                    String screenShot = BitmapUtils.compressBitmapAndPackToBase64(myImage);

                                                    if (myImage != null) myImage.recycle();

                                                    reportedImages.add(screenShot);
                                                    // Each add is followed by at most one removal of
                                                    // index 0. The list therefore keeps the newest
                                                    // REP_PIC_STACK screenshots, with the oldest first.
                                                    if (reportedImages.size() > PublicHeaderDef.REP_PIC_STACK) {
                                                        reportedImages.remove(0);
                                                    }
                                                }

                                                if (wrd.equals("GEP")) {

                                                    Bitmap myImage;

                                                    if (mIsPaused) {

                                                        logAndToast3("GEP in a pause");

                                                        myImage = preparedBitmap;

                                                    } else {

                                                        logAndToast3("GEP in active");

                                                        myImage = localRender.getScreenshot();
                                                    }

                                                    boolean qout = false;
                                                    boolean reppic = false;
                                                    // Both options default to false when the server
                                                    // omits them.
                                                    if (json.has("GetQuotes")) {
                                                        qout = json.getBoolean("GetQuotes");
                                                    }
                                                    if (json.has("GetReportPics")) {
                                                        reppic = json.getBoolean("GetReportPics");
                                                    }
                                                    // A null image sends nothing. Unlike the REN
                                                    // handler, this path does not recycle the bitmap.
                                                    if (myImage != null) {
                                                        sendBitmapToServer(myImage, qout, reppic);
                                                    }
                                                }

                                                // END finishes the current partner: input is cleared
                                                // and hidden, the stream is closed, and the
                                                // placeholder image is shown again. An open dialog
                                                // switches to searching with the controls disabled.
                                                // Otherwise the welcome rules are shown.
                                                if (wrd.equals("END")) {

                                                    applyFilterForArab();

                                                    inputField.clearFocus();
                                                    inputField.setText("");

                                                    inputField2.clearFocus();
                                                    inputField2.setText("");
                                                    inputField2.setVisibility(View.INVISIBLE);
                                                    btnsendBG2.setVisibility(View.INVISIBLE);
                                                    inputField2Bgg.setVisibility(View.INVISIBLE);

                                                    closeStream();

                                                    imageView.setVisibility(View.VISIBLE);

                                                    if (dialogIsOpened) {


                                                        setSysMessageText(R.string.searching_the_partner, PublicHeaderDef.SysMess.FITLER_SEARCHING, true);
                                                        btnsendBG.setEnabled(false);
                                                        btnStart.setEnabled(false);

                                                        inputField.setEnabled(false);

                                                        logAndToast5("END dialogIsOpened");

                                                        inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);

                                                        animateButtonsToState(4);

                                                    } else {
                                                        logAndToast5("END not dialogIsOpened");
                                                        setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);

                                                    }
                                                }

                                                if (wrd.equals("ICE")) {

                                                    // These defaults stay in place if "Data" or one of
                                                    // its fields is missing. The candidate is then built
                                                    // from null and 0 rather than being skipped.
                                                    String sdpMid = null;
                                                    int sdpMLineIndex = 0;
                                                    String sdpCandidate = null;

                                                    try {
                                                        JSONObject tmpJson = json.getJSONObject("Data");
                                                        sdpMid = tmpJson.getString("sdpMid");
                                                        sdpMLineIndex = tmpJson.getInt("sdpMLineIndex");
                                                        sdpCandidate = tmpJson.getString("candidate");
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }

                                                    IceCandidate candidate = new IceCandidate(
                                                            sdpMid, sdpMLineIndex, sdpCandidate);


                                                    if (peerConnection != null) {
                                                        peerConnection.addIceCandidate(candidate);
                                                    }
                                                }

                                                // PairId is read from any message before the BGD
                                                // block runs. This way the BGD handler below already
                                                // sees the pair id from the same message when it
                                                // picks the hosted servers.
                                                if (json.has("PairId")) //for BGD
                                                {
                                                    pairId = json.getInt("PairId");
                                                }

                                                if (wrd.equals("BGD")) //user has connected
                                                {
                                                    logAndToast3("recive BGD");

                                                    connectedUserCountry = FilterCountriesAndRemoteConfig.getCountryInfoByCountryCode(json.getString("Country"));

                                                    // The server list is switched by pair id before the
                                                    // WebRTC connection is rebuilt and the local stream
                                                    // is recreated.
                                                    SignalingParams.changeListOfHostedServersByPairId(pairId);
                                                    reloadWebRTCConnection();
                                                    createLocalVideoStream();

                                                    checkNextFrame();

                                                    // BlFrame is optional. When it is absent, the
                                                    // previous value of isDisRemUserAudioAndVideo is
                                                    // kept.
                                                    if (json.has("BlFrame")) {
                                                        isDisRemUserAudioAndVideo = json.getBoolean("BlFrame");
                                                    }


                                                    if (json.has("DialogData")) {
                                                        userInfo.specifyDialogData(json, "DialogData");
                                                    }
                                                }

                                                if (wrd.equals("UDD") && json.has("Data")) {
                                                    userInfo.specifyDialogData(json, "Data");
                                                }

                                                if (json.has("Msg")) {
                                                    logAndToast4("connected is success");

                                                    // get returns an Object, so this compares it by
                                                    // equals against the string.
                                                    if (json.get("Msg").equals("Success")) {
                                                        logAndToast3("Msg equal to succ");
                                                    }

                                                } else if (json.has("Master")) {

                                                    if (!json.getBoolean("Master")) {
                                                        logAndToast3("im not master");

                                                        isMaster = false;
                                                    } else {
                                                        logAndToast3("im master");

                                                        isMaster = true;
                                                        if (peerConnection != null) {
                                                            logAndToast3("create offer");

                                                            peerConnection.createOffer(sdpObserver,
                                                                    SignalingParams.defaultInstance().pcConstraints);
                                                        }
                                                    }
                                                }

                                                if (wrd.equals("WRD")) {

                                                    if (!json.getJSONObject("Data").getBoolean("hasStream")) {
                                                        hasRemoteVideoLabel.setVisibility(View.VISIBLE);
                                                    } else {
                                                        hasRemoteVideoLabel.setVisibility(View.INVISIBLE);
                                                    }

                                                    logAndToast3("recive WRD");

                                                    String sdpText = json.getJSONObject("Data").getJSONObject("description").getString("sdp");
                                                    String sdpType = (String) json.getJSONObject("Data").getJSONObject("description").get("type");

                                                    // The codec preference is applied before the
                                                    // optional bandwidth limit, so both operate on the
                                                    // same SDP text in that order.
                                                    sdpText = PeerConnectionUtils.preferCodec(sdpText, PREFER_VIDEO_CODEC, false);

                                                    if (isLimitBandwidth) {
                                                        sdpText = PeerConnectionUtils.limitBandWidth(sdpText);
                                                    }

                                                    // fromCanonicalForm expects the lowercase SDP type,
                                                    // such as "offer" or "answer". An unknown type
                                                    // throws and is handled by the outer catch.
                                                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdpType), sdpText);

                                                    logAndToast3("setRemoteDescription");


                                                    if (peerConnection != null) {
                                                        // The delayed UI switch is scheduled only for the
                                                        // first remote description on this connection. Later
                                                        // descriptions still go to setRemoteDescription but
                                                        // do not reschedule it.
                                                        if (peerConnection.getRemoteDescription() == null) {

                                                            // The Handler is created inside the runOnUiThread
                                                            // block, so the delayed runnable also runs on the
                                                            // main thread.
                                                            Handler handler = new Handler();

                                                            handler.postDelayed(new Runnable() {
                                                                public void run() {

                                                                    // This is checked when the 300 ms delay fires rather
                                                                    // than when it is posted. The dialog may have ended
                                                                    // in between, and then the connected message and the
                                                                    // enabled controls must not appear.
                                                                    if (dialogIsOpened) {
                                                                        imageView.setVisibility(View.INVISIBLE);


                                                                        logAndToast3("setRemoteDescription process");
                                                                        if (!connectedUserCountry.countryTranslatedName.equals("") && !connectedUserCountry.countryTranslatedName.equals(getString(R.string.allc))) {
                                                                            setSysMessageText(getString(R.string.connection_established) + "\n" + connectedUserCountry.countryTranslatedName + ". [[" + getString(R.string.report_abuse) + "?]]", PublicHeaderDef.SysMess.CONNECTED, true);
                                                                        } else {
                                                                            setSysMessageText(getString(R.string.connection_established) + "\n" + "[[" + getString(R.string.report_abuse) + "?]]", PublicHeaderDef.SysMess.CONNECTED, true);
                                                                        }

                                                                        inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR);

                                                                        animateButtonsToState(3);

                                                                        btnsendBG.setEnabled(true);
                                                                        btnStart.setEnabled(true);
                                                                        btnStop.setEnabled(true);
                                                                        inputField.setEnabled(true);
                                                                    }
                                                                }
                                                            }, 300);
                                                        }

                                                        // This runs whether or not the delayed UI update was
                                                        // scheduled above.
                                                        peerConnection.setRemoteDescription(sdpObserver, sdp);
                                                    } else {
                                                        logAndToast5("peer connection is not created, im master = " + isMaster);
                                                        reloadWebRTCConnection();
                                                        createLocalVideoStream();

                                                        if (isMaster) {
                                                            peerConnection.createOffer(sdpObserver, SignalingParams.defaultInstance().pcConstraints);
                                                        }

                                                    }

                                                }
                                            }
                                        } catch (Exception e) {

                                            closeStream();
                                            logAndToast5(e.toString());

                                        }
                                    }
                                });

                            }

                            @Override
                            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logAndToast4("WebsocketOpened");
                                        animateButtonsToState(0);
                                        enableLoadingAnimation(0);

                                        // This is the same object as loginJsonObj, not a copy.
                                        // Every put below also changes loginJsonObj and is still
                                        // present at the next connect.
                                        JSONObject loginToWs = loginJsonObj;

                                        try {
                                            loginToWs.put("UserId", userInfo.userId);
                                            loginToWs.put("InitalAddr", userInfo.initalAddr);
                                            loginToWs.put("CreatedAt", userInfo.createdAtStr);
                                            loginToWs.put("OriginId", PublicHeaderDef.ORIGIN_ID);
                                            loginToWs.put("FirstLogin", true);
                                            loginToWs.put("RoomStatsHint", "world");

                                            if (userInfo.originExtraUserData != null) {
                                                userInfo.originExtraUserData.getString("ExtraUserData");
                                            }

                                            String extraUserData = JsonUtils.putToExtraUserData("versionCode", 603021, userInfo, context, false, false).toString();


                                            if (isStorageDenied) {
                                                logAndToast5("error ------------ storage denided");

                                                // This replaces the string built above, so when
                                                // storage is denied the value sent is the result of
                                                // this second call.
                                                extraUserData = JsonUtils.putToExtraUserData("storagePermissionStatus", 0, userInfo, context, false, false).toString();
                                            }

                                            JsonUtils.putBooleanToDialogUserData("translate", userInfo.isTranslateMessages, userInfo, context, false, false);
                                            String dialogData = JsonUtils.putStringToDialogUserData("language", userInfo.translateFrom, userInfo, context, false, false).toString();

                                            // Empty extra or dialog data is left out of the login
                                            // message rather than sent as an empty string.
                                            if(!extraUserData.equals("")) loginToWs.put("ExtraUserData", extraUserData);

                                            logAndToast2(dialogData);

                                            if (!dialogData.equals("")) {
                                                loginToWs.put("DialogData", dialogData);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        String loginStr = SignalingParams.createLoginMessageToWS(loginToWs);
                                        logAndToast4("WebScoket - loginstr " + loginStr);

                                        // "ZZ" is used when the login object has no Country field.
                                        String ccode = "ZZ";
                                        try {
                                            ccode = loginToWs.getString("Country");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        UserInfo.userCountry = FilterCountriesAndRemoteConfig.getCountryInfoByCountryCode(ccode);

                                        // A code not found in the known country list is added, so
                                        // userCountry always holds an entry for ccode.
                                        if (!FilterCountriesAndRemoteConfig.findCountryInfoByCountryCode(ccode))
                                            UserInfo.userCountry = FilterCountriesAndRemoteConfig.findCountryCodeAndAddIfNotFound(ccode);

                                        String countryCodeShared = sharedPref.getString("countryCode", "notf");

                                        // "notf" marks that no country code was ever stored. Only
                                        // then does the user's own country become the default
                                        // selection.
                                        if (countryCodeShared.equals("notf")) {
                                            defaultSelectedCountry = UserInfo.userCountry;

                                            FilterCountriesAndRemoteConfig.setDefaultSelectedCountryByCode(defaultSelectedCountry.countryCode);
                                        }


                                        userInfo.isHideFilterButton = FilterCountriesAndRemoteConfig.detectIfUserToHideFilterbuttonByCountryCode(ccode);
                                        userInfo.isArabCountry = FilterCountriesAndRemoteConfig.detectIsCustomChanceConnectionByCountryCode(ccode);

                                        if (loginToWs.has("Room")) {
                                            try {
                                                userInfo.room = loginToWs.getString("Room");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        userInfo.specifyBadUserPopupActivityInfo();
                                        userInfo.specifyDisCountiresForTrans();

                                        // Both branches refresh the chat list layout after the
                                        // filter button visibility changes.
                                        if (!userInfo.isHideFilterButton) {
                                            setFilterButtonVisibility(View.VISIBLE);
                                            updateChatListParamOnly();
                                        } else {
                                            setFilterButtonVisibility(View.INVISIBLE);
                                            updateChatListParamOnly();
                                        }

                                        setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);

                                        // The login is sent last, after the country, room and user
                                        // flags have been derived from the same object.
                                        sendText(loginStr);
                                    }
                                });
                            }

                            @Override
                            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {

                                logAndToast4("Connection onDisconnected to " + websocket.getURI());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is cleared before loginWithRoom, so if
                                        // reconnectWebSockets is reached it builds a new socket
                                        // instead of disconnecting the old one.
                                        resetConfig();
                                        isLoggedIn = false;
                                        isConnecting = false;
                                        logAndToast4("is loggedin ");

                                        mWebSocketClient = null;
                                        loginWithRoom(defaultRoom);

                                    }
                                });

                            }

                            @Override
                            public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
                                logAndToast4("Connection onConnectError to " + websocket.getURI());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the flags are reset here. mWebSocketClient keeps
                                        // the failed socket, so the next reconnectWebSockets call
                                        // takes the disconnect branch.
                                        resetConfig();
                                        isLoggedIn = false;
                                        isConnecting = false;
                                    }
                                });
                            }
                        });
                        // This returns at once. The outcome arrives through onConnected or
                        // onConnectError on the socket's own thread.
                        mWebSocketClient.connectAsynchronously();

                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }


}
