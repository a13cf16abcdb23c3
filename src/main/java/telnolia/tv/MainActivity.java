/*
 * Runs a one-to-one random video chat screen. It builds its whole view tree in code and asks for
 * camera, microphone, storage and phone permissions. It then restores or registers a user identity
 * kept RC4-encrypted in several storage folders, logs in over HTTP and holds a websocket whose
 * text messages are a three-letter command followed by JSON. Pairing commands from the server
 * drive a WebRTC peer connection that is rebuilt for each partner, with SDP and ICE relayed over
 * the same socket, while chat text, screenshots and reports travel as further commands. Remote
 * config tunes bandwidth, TURN servers, translation limits and a low-picture popup, and in-app
 * billing buys an unban that the server confirms before the purchase is consumed. Layout sizes
 * live in shared layout-param fields that updateView recomputes on every orientation change, and
 * most state sits in fields read by many callbacks.
 */
package telnolia.tv;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.android.vending.billing.IInAppBillingService;
import com.android.volley.RequestQueue;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Observer;
import java.util.Set;

import telnolia.tv.adapters.ChatListAdapter;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.BadUserPopupActivityInfo;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.FilterCountriesAndRemoteConfig;
import telnolia.tv.infos.OriginInfo;
import telnolia.tv.infos.SexInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.BasePopupView;
import telnolia.tv.layouts.OnlineUsersView;
import telnolia.tv.managers.AppRTCAudioManager;
import telnolia.tv.services.TranslationService;
import telnolia.tv.utils.DataObserver;
import telnolia.tv.utils.PeerConnectionUtils;
import telnolia.tv.utils.SignalingParams;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.CameraEnumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import android.view.View;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.messaging.FirebaseMessaging;
import java.util.HashMap;
import java.util.Map;
import android.content.res.Configuration;
import android.util.TypedValue;
import telnolia.tv.managers.TextSizeManager;
import android.graphics.Color;
import android.view.Gravity;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import java.lang.reflect.Field;
import java.util.Locale;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import telnolia.tv.utils.AnimationUtils;
import telnolia.tv.utils.DrawUtils;
import org.webrtc.RendererCommon;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import telnolia.tv.managers.PermissionManager;
import telnolia.tv.utils.BadTextUtils;
import telnolia.tv.utils.FileUtils;
import telnolia.tv.utils.JsonUtils;
import telnolia.tv.utils.RC4;
import telnolia.tv.utils.StringUtils;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import telnolia.tv.layouts.BadUserFrameView;
import telnolia.tv.layouts.BanInformationView;
import telnolia.tv.layouts.ReportAbuseView;
import telnolia.tv.layouts.UpdateAppView;
import telnolia.tv.managers.PopUpManager;
import telnolia.tv.utils.BitmapUtils;
import org.json.JSONArray;
import org.webrtc.VideoCapturerAndroid1;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFrame;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import org.webrtc.SessionDescription;
import telnolia.tv.webrtc.SurfaceViewRenderer1;
import org.webrtc.AudioSource;
import org.webrtc.Camera2Enumerator;
import org.webrtc.Camera4Enumerator;
import org.webrtc.CameraEnumerationAndroid;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.Size;
import org.webrtc.VideoRenderer;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import java.util.Observable;
import java.util.Random;
import org.webrtc.DataChannel;
import org.webrtc.RtpReceiver;
import org.webrtc.SdpObserver;

/**
 * Registered with the shared DataObserver in configureSettings, so settings changes reach
 * update(). Callbacks that arrive on websocket or WebRTC threads are posted to the UI thread
 * before they touch fields.
 */
public class MainActivity extends AppCompatActivity implements Observer {
    /**
     * Same value as the literal request code that buyUnbanClicked passes to launchPurchaseFlow;
     * onActivityResult hands results to mHelper.handleActivityResult.
     */
    private static final int RC_REQUEST = 10001;
    /**
     * Log tag; the logAndToast helpers and several direct Log calls use the same string literally,
     * so changing it here alone splits the log.
     */
    private static final String TAG = "logapp1";

    //Declarations
    public static boolean isTablet = false;
    // si c'est une tablette
    public static boolean isTablet2 = false;
    /**
     * isSquare is set only on devices resetVisualconfig counts as tablets, when display height
     * divided by width is below 1.4, which also holds for any tablet measured in landscape;
     * portrait layout then shrinks the local preview to a fifth of the width. isTablet is forced
     * back to false at the end of resetVisualconfig, while isTablet2 keeps the diagonal result and
     * selects tablet images.
     */
    public static boolean isSquare = false;

    /**
     * Shared settings relay, created lazily by getDataObserver; being static, it and its observer
     * registrations outlive a single activity instance.
     */
    private static DataObserver dataObserver;
    /**
     * Static, so a socket from a previous instance stays reachable: resetAll disconnects it in
     * onCreate, onDisconnected sets it to null, and checkAllPermissions and reconnectWebSockets
     * treat null as not connected.
     */
    private static WebSocket mWebSocketClient;

    private Context context;
    private SharedPreferences sharedPref;

    /**
     * Both renderers share rootEglBaseContext. closeStream throws away and rebuilds remoteRender
     * for each partner. localRender lives for the whole activity and also supplies the screenshots
     * for GEP, REN, onPause and checkNextFrame.
     */
    private AppRTCGLView localRender;
    private AppRTCGLView remoteRender;
    /**
     * Created once in createLocalVideoStream and reused for every partner; closePC disposes only
     * the peer connection, so capture keeps running between dialogs.
     */
    private VideoCapturer localVideoCapturer;
    private VideoSource localVideoSource;
    private PeerConnectionFactory peerConnectionFactory;
    private MediaStream localMediaStream;
    /**
     * One connection per partner: reloadWebRTCConnection creates it, mainly on BGD, and closePC
     * closes and nulls it; handlers for incoming ICE and SDP check for null because messages can
     * arrive between the two.
     */
    private PeerConnection peerConnection;
    private EglBase.Context rootEglBaseContext;
    /**
     * Noise animation over the remote video area. It is visible whenever no partner video should
     * show and is hidden 300 ms after the first remote description while a dialog is open.
     */
    private ImageView imageView;
    private ImageView bugFixImageview;
    private ImageButton switchCameraButton;
    private ImageButton settingButton;
    /**
     * Each *Dis frame is a half-transparent background-coloured layer added with the same layout
     * params right after its button so it draws over it; animateButtonsToState shows it to make
     * the button look inactive.
     */
    private UIButton btnStart;
    private FrameLayout btnStartDis;
    private UIButton btnStop;
    private FrameLayout btnStopDis;
    private ImageView waterMark;
    private ImageView bgLogo;
    // view
    private ListView chatListView;
    private ChatListAdapter listAdapter;
    private UIButton filterCountryButton;
    private UIButton sexButton;
    /**
     * btnsendBG sits next to inputField and is enabled only once a partner is connected;
     * btnsendBG2 belongs to the overlay row shown above the keyboard.
     */
    private UIButton btnsendBG;
    private UIButton btnsendBG2;
    /**
     * inputField is the visible field and does not receive the keyboard itself. Tapping it shows
     * inputField2 on the higher layer linLayoutUI3, with inputField2Bgg behind it. Text is copied
     * between the two as the keyboard opens and closes.
     */
    private EditText inputField;
    private EditText inputField2;
    private FrameLayout inputField2Bgg;
    private Toast logToast;
    private Point displaySize;
    private Point size;
    /**
     * Backing list of the chat adapter; positions in it are the list view positions, and system
     * messages created with clearOld empty it first.
     */
    private ArrayList<ChatMessageInfo> chatMessages;
    private ProgressBar spinner;
    private ProgressBar spinnerCameraSwitch;

    /**
     * The create* methods make every layout param below, most of them with zero size; each gets
     * its real size and margins only in updateView, so a view added without sizing it there stays
     * invisible.
     */
    private FrameLayout.LayoutParams buttonStartLayoutParam;
    private FrameLayout.LayoutParams buttonStopLayoutParam;
    private FrameLayout.LayoutParams buttonCountryFilterLayoutParam;
    private FrameLayout.LayoutParams buttonSexLayoutParam;
    /**
     * Assigned twice, by createUI2View and then createUI3View, so the field ends up holding the
     * instance shared by linLayoutUI3 and linLayoutPopup. updateView resizes that one, while
     * linLayoutUI2 keeps the first, sized once from the startup width and height.
     */
    private FrameLayout.LayoutParams linLayoutParamBackgroundPopUp;
    private FrameLayout.LayoutParams inputFieldLayoutParamBGG;
    private FrameLayout.LayoutParams remoteLinLayoutParam;
    private FrameLayout.LayoutParams localLinLayoutParam;
    /**
     * Recentred after every online count change by setting leftMargin to half the animation area
     * width minus half the measured view width.
     */
    private FrameLayout.LayoutParams onlineUsersViewLayoutParams;
    // params
    private FrameLayout.LayoutParams linLayoutParamBackground;
    private FrameLayout.LayoutParams progressLayoutParam;
    private FrameLayout.LayoutParams progressLayoutParamCameraSwitch;
    private FrameLayout.LayoutParams hasRemoteVideoLabelParam;
    private FrameLayout.LayoutParams inputFieldLayoutParam;
    private FrameLayout.LayoutParams inputFieldLayoutParam1;
    private FrameLayout.LayoutParams bgLogoLayoutParam;
    private FrameLayout.LayoutParams waterMarkLayoutParam;
    private FrameLayout.LayoutParams buttonSwitchLayoutParam;
    private FrameLayout.LayoutParams settingBtnLayoutParam;
    private FrameLayout.LayoutParams buttonBGLayoutParam;
    private FrameLayout.LayoutParams sendBtnLayoutParam;
    private FrameLayout.LayoutParams sendBtnLayoutParam2;
    private FrameLayout.LayoutParams greySquareParam;
    private FrameLayout.LayoutParams animationLinLayoutParam;
    private FrameLayout.LayoutParams chatListParam;
    private FrameLayout.LayoutParams inputSoftKeyoboardVisFixParam;

    private TextView hasRemoteVideoLabel;
    /**
     * Identity from the register response or the decrypted storage file. loginWithRoom adds
     * OriginId, FirstLogin and Room to it and posts it as the login body, so it must be non-null
     * before any login.
     */
    private JSONObject registrationJsonObj;
    /**
     * Login response; onConnected adds identity and client data to this same object and sends it
     * as the websocket login.
     */
    private JSONObject loginJsonObj;

    /**
     * Created lazily by whichever request runs first and then shared by all Volley requests.
     */
    private RequestQueue queue;

    private WebSocketFactory webSocketFactory;
    /**
     * startTranslation starts a new connection only while this is false; login responses and
     * websocket events clear it.
     */
    private boolean isConnecting = false;
    private boolean socketIsConnected = false;
    /**
     * Set by an LGR reply that is not an id clash and cleared on socket disconnect or connect
     * error; while it is false, startTranslation goes through connectToServer instead of
     * searching.
     */
    private boolean isLoggedIn = false;
    /**
     * True from a Start tap until resetConfig; the END handler and the delayed WRD update use it
     * to tell an active search from the idle screen.
     */
    private boolean dialogIsOpened = false;
    /**
     * Taken from the Master field of a server message: the master creates the offer and sends it
     * in WRD, and the other side answers in SDPObserver.onSetSuccess.
     */
    private boolean isMaster = false;

    private UserInfo userInfo;
    /**
     * The one popup currently in linLayoutPopup, or null. Each show method first checks it, asks
     * PopUpManager through checkPopupPriority, or removes the old popup.
     */
    private BasePopupView targetPopup;
    /**
     * Background-coloured backdrop behind the input row and local preview, added after the chat
     * list so it covers the list where they overlap.
     */
    private FrameLayout greySquare;
    /**
     * View layers, full screen and added by onCreate in this order, each drawn above the previous.
     * linLayout holds video, chat, buttons and input. linLayoutUI2 holds the noise image,
     * no-camera label and watermark. linLayoutUI3 holds the logo, settings button and overlay
     * input. linLayoutPopup holds the online count, spinners and popups.
     */
    private FrameLayout linLayout;
    private FrameLayout linLayoutPopup;
    private FrameLayout linLayoutUI2;
    private FrameLayout linLayoutUI3;
    /**
     * Whether local tracks were created without error; it is sent in every WRD so the partner can
     * show its no-camera label.
     */
    private boolean hasStream = false;
    /**
     * Each flag stays true until its permission is granted: camera, microphone, external storage
     * and phone state. connectToServer needs all four false, createLocalVideoStream needs camera
     * and microphone.
     */
    private boolean camDen = true;
    private boolean micDen = true;
    private boolean exStDen = true;
    private boolean rfsDen = true;
    /**
     * Three choices indexed by sexButton.state. The index is stored under the sex preference; the
     * avatar and type of the entry are what the button shows and what the server receives.
     */
    private ArrayList<SexInfo> sexInfos;
    /**
     * Partner country from the last BGD; used for the connected message, incoming chat rows and
     * relabelling in updateLang.
     */
    private CountryInfo connectedUserCountry;
    /**
     * Country used for filtering and room choice. reloginToRoom stores its code under countryCode,
     * and its emoji file name picks the filter button image.
     */
    private CountryInfo defaultSelectedCountry;
    /**
     * Filled from the login response; viewPosition decides whether the update screen replaces the
     * ban screen or the websocket connection.
     */
    private OriginInfo originInfo;
    private TranslationService translationService;
    /**
     * Reset to true for each permission result and set false once a settings dialog is shown, so
     * each result raises at most one dialog; connectToServer also asks again only while it is
     * true.
     */
    private boolean isAskAgainAll = true;
    /**
     * While false, onResume calls checkAllPermissions again. A full grant or the opening of the
     * settings dialog sets it, and that dialog's buttons clear it.
     */
    private boolean permissionsChecked = false;
    private FrameLayout onlineLayout;
    private OnlineUsersView onlineUsersView;
    /**
     * Set in onPause when a video source exists and cleared in onResume.
     */
    private boolean videoSourceStopped = false;
    /**
     * Set by the remote renderer's first-frame event and cleared by closeStream; a report made
     * before any frame uses a black bitmap instead of a screenshot.
     */
    private boolean firstRemoteFrameIsAdded = false;
    private boolean hasRemoteVideo = true;
    /**
     * True while the front camera is in use, so the preview is mirrored. switchCamera flips it
     * after a switch and uses it to pick the camera on the other side.
     */
    private boolean isMirroredCamera = true;
    private Typeface robotoMedium;
    private Typeface robotoRegular;
    private Typeface notoSansBold;
    /**
     * Rolling stack of base64 screenshots added on each REN. When it grows past REP_PIC_STACK the
     * oldest is dropped, and a GEP with GetReportPics sends the whole stack.
     */
    private ArrayList<String> reportedImages;
    /**
     * Bad-user popup modes parsed from remote config and handed to userInfo, which picks the one
     * matching the user at websocket login.
     */
    private ArrayList<BadUserPopupActivityInfo> badUserPopupActivityInfos;

    /**
     * Last state given to animateButtonsToState; a call with -1 replays it, which is how onResume
     * restores the buttons.
     */
    private int animPos = 0;

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    // misc
    private float ratio = 4.0f / 3.0f;
    private static final float tabletTraceHolder = 6.5f;

    /**
     * Display size in pixels from resetVisualconfig, refreshed on every updateView. heightVidLocal
     * is half the width times the 4:3 ratio, e.g. 1080 px wide gives 540 * 4/3 = 720.
     */
    private int width;
    private int height;
    private int heightVidLocal;
    /**
     * Height of the country and sex buttons, set by updateView to INPUT_HEIGHT in both
     * orientations before the shadow offset is added.
     */
    private int filterBtnHeight = 0;

    /**
     * Room requested at login. loginWithRoom overwrites it with the room mapped from
     * defaultSelectedCountry, and the login response overwrites it with the room the server chose.
     */
    private String defaultRoom = PublicHeaderDef.kDefaultRoomWorld;

    private static final int REQUEST_RECORD_AUDIO = 2;
    private static final int REQUEST_CAMERA = 0;
    /**
     * Id of the current pairing, updated from any server message that carries PairId; chat, ICE,
     * WRD and report messages are tagged with it.
     */
    private int pairId = 0;
    /**
     * pairId at the moment a report popup opens, so the report names the partner that was on
     * screen even if a new pairing arrives before Yes is tapped.
     */
    private int storedAbuseId = 0;

    /**
     * Request code for the permission request; checkAllPermissions declares a local with the same
     * value, and onRequestPermissionsResult handles case 1.
     */
    private static final int PERMISSION_ALL = 1;
    /**
     * Set when writing the identity file fails; the websocket login then adds
     * storagePermissionStatus 0 to the extra user data.
     */
    private boolean isStorageDenied = false;

    /**
     * From the BlFrame field of BGD; when true, onAddStream disables the partner's audio and video
     * tracks. reloadWebRTCConnection clears it, and BGD calls that before reading the field.
     */
    private boolean isDisRemUserAudioAndVideo = false;

    /**
     * Spacing units of 4, 8, 12, 16 and 24 dp converted to pixels by configureSettings; at a
     * density of 3 they are 12, 24, 36, 48 and 72 px.
     */
    private int xx_0_5 = 0;
    private int xx = 0;
    private int xx1_5 = 0;
    private int xx2 = 0;
    private int xx3 = 0;

    private AppRTCAudioManager audioManager = null;
    /**
     * One observer of each kind serves every peer connection created during the activity, so they
     * read peerConnection and isMaster at callback time rather than holding a connection.
     */
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    private SignalingParams signalingParams;

    /**
     * Folder names under the storage root where the identity file is kept. configureSettings
     * replaces the list with four fixed names, adding the ANDROID_ID and the telephony device id
     * when those are available.
     */
    private static ArrayList<String> files = new ArrayList<String>();

    /**
     * Codec name given to preferCodec for both the local description and every received
     * description.
     */
    private static String PREFER_VIDEO_CODEC = "H264";
    private static String PREFER_AUDIO_CODEC = "opus";

    /**
     * Created once together with the capturer; each new local media stream reuses these same
     * tracks.
     */
    private AudioTrack localAudioTrack = null;
    private VideoTrack localVideoTrack = null;

    private static String VIDEO_TRACK_ID = "testtrack";
    private static String AUDIO_TRACK_ID = "auditrackid";
    private static String LOCAL_MEDIA_STREAM_ID = "mediastream";

    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();
    /**
     * Bandwidth limiting is on by default. A remote config bandwidth_limit of 0 turns it off; any
     * other number sets PeerConnectionUtils.LIMITED_BITRATE.
     */
    private boolean isLimitBandwidth = true;

    /**
     * Camera name passed to getSupportedFormats; it starts as "0", and createCameraCapturer and
     * switchCamera change it.
     */
    private String mDeviceName = "0";
    /**
     * Camera2Enumerator from API 21, Camera4Enumerator before; set the first time a capturer is
     * created and reused by switchCamera.
     */
    private CameraEnumerator cameraEnumerator = null;

    /**
     * Key strings for RC4: rc4Key for the stored identity file, rc4KeyBadWords for the downloaded
     * word list and for the quotes sent with pictures. ut8 is the charset name used to read the
     * identity file.
     */
    public static String rc4Key = "RC4_KEY_PLACEHOLDER";
    public static String rc4KeyBadWords = "RC4_BAD_WORDS_KEY_PLACEHOLDER";
    public static String ut8 = "UTF-8";

    /**
     * Cleared when LGR reports an id clash, which stops reconnectWebSockets from doing anything;
     * onResume and startTranslation set it again.
     */
    private boolean isReconnect = true;

    /**
     * Screenshot of the local preview taken in onPause; while mIsPaused is true, REN and GEP use
     * it instead of a live screenshot.
     */
    private Bitmap preparedBitmap = null;

    private static String base64EncodedPublicKey =
            "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER"; // This is your public API key that you were provided by the market.

    /**
     * Connectivity receiver, created and registered on the first network error only; it calls
     * connectToServer on every connected state it receives.
     */
    private BroadcastReceiver br;

    private boolean mIsPaused = false;

    /**
     * Developer payload of the last purchase flow, a JSON object with ban_id;
     * unbanUserWithPurchase reads ban_id back from the purchase.
     */
    private String unbanPayload = "";

    private IInAppBillingService mService;
    /**
     * Billing helper; onDestroy sets it to null, and each billing listener returns early when it
     * finds null.
     */
    private IabHelper mHelper;

    /**
     * Builds everything in a fixed order. Settings and sizes come first, because the create
     * methods read width, height, fonts, sexInfos and defaultSelectedCountry. The four layers
     * follow in z-order, with the popup layer before createLogo and createSpinner, which add views
     * to it. updateView runs last, once every layout param exists. Permission checking may already
     * start the HTTP login, whose responses arrive later on the UI thread, after the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // mWebSocketClient is static, so a socket left by a previous instance is disconnected
        // before this one starts.
        resetAll();

        context = this;

        // Only the constructor's work with the context is needed; the instance is not kept.
        new FilterCountriesAndRemoteConfig(context);

        try {
            // Remote config is fetched asynchronously; a failure while setting it up is logged, so
            // startup continues on the defaults.
            initRemoteConfig();
        }
        catch (Exception e) {
            logAndToast5(e.toString());
        }


        configureSettings();

        createBackground();
        createUI2View();
        createUI3View();

        // With permissions already granted this calls connectToServer at once; otherwise the
        // request result handler connects and creates the local stream. createUI then builds the
        // video frames, which create the local stream only if camera and microphone are granted.
        checkAllPermissions();

        createUI();

        // Billing setup is asynchronous; its inventory query can complete an unban purchase left
        // from an earlier run.
        initInAppBillingConnection();

        createPopUpView();

        createLogo();

        createSpinner();

        updateView();

        // false leaves the online users view as it is; update() passes true after a language
        // change.
        updateLang(false);
    }

    /**
     * Not synchronized; all callers run on the UI thread.
     */
    static DataObserver getDataObserver() {
        if (dataObserver == null)
            dataObserver = new DataObserver();
        return dataObserver;
    }

    /**
     * Fetches remote config with a cache expiry of 43200 seconds (12 hours), activates it on
     * success and pushes each known key into static helpers and userInfo. On failure nothing
     * changes and the built-in defaults stay.
     */
    private void initRemoteConfig () {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);


        mFirebaseRemoteConfig
                .fetch(43200)
                .addOnCompleteListener(MainActivity.this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.w(TAG, "success remote config");
                            FirebaseRemoteConfigInfo info = mFirebaseRemoteConfig.getInfo();

                            logAndToast4(info.toString());

                            // Fetched values become readable only after activation, so this must
                            // come before any getString or getBoolean below.
                            mFirebaseRemoteConfig.activateFetched();

                            // The set holds key names starting with the prefix, not values; the
                            // chance list helper also receives the config so it can read the
                            // values.
                            Set<String> set = mFirebaseRemoteConfig.getKeysByPrefix("disableSearchButton");
                            if (set.size() > 0) {
                                FilterCountriesAndRemoteConfig.updateSearchDisabledCountries(set);
                            }

                            Set<String> set1 = mFirebaseRemoteConfig.getKeysByPrefix("chanceCountriesList");
                            if (set1.size() > 0) {
                                FilterCountriesAndRemoteConfig.updateChanceCountries(set1, mFirebaseRemoteConfig);
                            }


                            // Comma separated, e.g. "a,b" adds two entries to SignalingParams; an
                            // empty value leaves the TURN list as it is.
                            String strOfServers = mFirebaseRemoteConfig.getString("turnServers");
                            if (strOfServers != null && !strOfServers.equals("")) {
                                String[] servers = strOfServers.split(",");
                                SignalingParams.addTurnServers(servers);
                            }

                            // An empty or non-numeric value throws NumberFormatException, which is
                            // logged and leaves both bandwidth settings unchanged. "0" disables
                            // limiting, and "500" sets LIMITED_BITRATE to 500.
                            String bandwidth = mFirebaseRemoteConfig.getString("bandwidth_limit");
                            if (bandwidth != null) {
                                try {
                                    int kbs = Integer.parseInt(bandwidth);
                                    if (kbs != 0) {
                                        isLimitBandwidth = true;
                                        PeerConnectionUtils.LIMITED_BITRATE = kbs;
                                    } else {
                                        isLimitBandwidth = false;
                                    }
                                }
                                catch (NumberFormatException e) {
                                    logAndToast5(e.toString());
                                }
                            }

                            // popupModes lists names of further config keys, each holding a JSON
                            // object with the fields read below; an object missing any field
                            // throws JSONException, and only that mode is skipped.
                            boolean enablePopupModeForBadUsers = mFirebaseRemoteConfig.getBoolean("enablePopupModeForBadUsers");
                            if (enablePopupModeForBadUsers) {
                                String popupModeStr = mFirebaseRemoteConfig.getString("popupModes");
                                if (!popupModeStr.equals("")) {
                                    String[] popupModes = popupModeStr.split(",");
                                    int len = popupModes.length;
                                    for (int i = 0; i < len; ++i) {
                                        String popupModeSettings = mFirebaseRemoteConfig.getString(popupModes[i]);
                                        if (popupModeSettings != null) {
                                            BadUserPopupActivityInfo popupModeSettingsInfo = new BadUserPopupActivityInfo();
                                            try {
                                                JSONObject jsonObject = new JSONObject(popupModeSettings);

                                                // The key name itself gives the mode type.
                                                popupModeSettingsInfo.type = BadUserPopupActivityInfo.stringTypeToInt(popupModes[i]);
                                                popupModeSettingsInfo.maxTimeLimit = jsonObject.getInt("maxTimeLimit");
                                                popupModeSettingsInfo.connectionLimit = jsonObject.getInt("connectionLimit");
                                                popupModeSettingsInfo.pictureTracehold = jsonObject.getInt("pictureTracehold");
                                                popupModeSettingsInfo.step = jsonObject.getInt("step");
                                                String strOfcountries = jsonObject.getString("countries");
                                                popupModeSettingsInfo.coutries = strOfcountries.split(",");
                                                popupModeSettingsInfo.room = jsonObject.getString("room");
                                                popupModeSettingsInfo.userType = jsonObject.getInt("typeUser");

                                                badUserPopupActivityInfos.add(popupModeSettingsInfo);

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // The parsed list goes to userInfo;
                                    // specifyBadUserPopupActivityInfo decides which mode applies
                                    // at websocket login.
                                    userInfo.setBadUserPopupActivityInfoList(badUserPopupActivityInfos);
                                }
                            }

                            String disCountiresForTrans = mFirebaseRemoteConfig.getString("disabledCountriesForTranslate");
                            if (disCountiresForTrans != null && ! disCountiresForTrans.equals("")) {
                                    String[] disCountiresForTransStrs = disCountiresForTrans.split(",");
                                    userInfo.setCountiresWithoutTranslate(disCountiresForTransStrs);
                            }

                            // Two comma separated numbers, e.g. "200,20" gives a 200 character and
                            // 20 word limit for messages sent to translation.
                            String transLimit = mFirebaseRemoteConfig.getString("translationLimit");
                            if (transLimit != null && ! transLimit.equals("")) {
                                String[] transLimitStr = transLimit.split(",");
                                userInfo.maxLenStrToTrans = Integer.parseInt(transLimitStr[0]);
                                userInfo.maxWordsToTrans = Integer.parseInt(transLimitStr[1]);
                            }
                        } else {
                            // An unsuccessful task is only logged.
                            logAndToast5("failed mFirebaseRemoteConfig setConfigSettings");
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                logAndToast5("failed mFirebaseRemoteConfig setConfigSettings " + e.toString());
            }
        });
    }

    /**
     * Creates the billing helper and starts its asynchronous setup; on success it queries the
     * inventory, whose listener completes any unban purchase still owned.
     */
    private void initInAppBillingConnection() {

        mHelper = new IabHelper(this, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true, "logapp1");

        logAndToast4("Start setup android billing");

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    logAndToast4("Problem setting up in-app billing: " + result);
                    return;
                }
                if (mHelper == null) return;
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }



    /**
     * An unban purchase still owned at startup was paid but not consumed. It goes through
     * unbanUserWithPurchase, which consumes it only after the server accepts it.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            Log.d(TAG, "Query inventory finished.");

            if (mHelper == null) return;

            if (result.isFailure()) {
                logAndToast4("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            Purchase banPurchase = inventory.getPurchase("unban");

            if (banPurchase != null && verifyDeveloperPayload(banPurchase)) {
                Log.d(TAG, "We have unban. Consuming it.");
                unbanUserWithPurchase(banPurchase);
                return;
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /**
     * Completes the flow started in buyUnbanClicked; only the unban SKU leads to the server call,
     * and failures show a toast.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null) return;

            if (result.isFailure()) {
                toast("Purchase " + result);

                return;
            }
            if (!verifyDeveloperPayload(purchase)) {

                toast("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals("unban")) {
                Log.d(TAG, "Purchase is unban. Starting unban consumption.");
                unbanUserWithPurchase(purchase);
            }
        }
    };

    /**
     * Logs the result of consuming the unban purchase; consumption is what lets the same item be
     * bought again.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (mHelper == null) return;

                    if (result.isSuccess()) {
                        Log.d(TAG, "Consumption successful. Provisioning.");
                    } else {
                        logAndToast4("Error while consuming: " + result);
                    }

                    Log.d(TAG, "End consumption flow.");
                }
            };

    // Payload is read but not checked; every purchase is accepted.
    private boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }




    // A position of -1 unlocks the buttons and replays the last stored position.
    private void animateButtonsToState(int pos) {
        // Moves the start and stop buttons to a numbered state and, as each animation ends, shows
        // or hides the half-transparent overlay above that button. Afterwards: 0 overlays stop
        // only, 1 overlays start only, 2 overlays neither, and 5 overlays both. 3 and 4 move only
        // the start button, with its overlay hidden or shown. Any other value moves only the stop
        // button. Any exception, such as buttons not created yet, is swallowed.
        try {
            // -1 also unlocks all four button animations, then reuses the stored state without
            // overwriting animPos, so onResume can replay it.
            if (pos == -1) if (btnStop != null) unlockButtonAnimation();
            if (pos == -1) pos = animPos;
            else {
                animPos = pos;
            }

            if (pos == 1) {
                btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.INVISIBLE);
                    }
                });
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.VISIBLE);
                    }
                });
            } else if (pos == 0) {
                btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.VISIBLE);
                    }
                });
                btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (pos == 2) {
                btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.INVISIBLE);
                    }
                });
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (pos == 3) {
                btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.INVISIBLE);
                    }
                });
            } else if (pos == 4) {
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.VISIBLE);
                    }
                });
            } else if (pos == 5) {
                btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.VISIBLE);
                    }
                });
                btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStartDis.setVisibility(View.VISIBLE);
                    }
                });
            }else {
                btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        btnStopDis.setVisibility(View.INVISIBLE);
                    }
                });

            }
        } catch (Exception e) {

        }
    }

    /**
     * Unlocks the animation of the start, stop, filter and sex buttons.
     */
    private void unlockButtonAnimation() {
       btnStop.unlockAnimation();
       btnStart.unlockAnimation();
       filterCountryButton.unlockAnimation();
       sexButton.unlockAnimation();
    }

    /**
     * Same states as the other overload, except that 5 has no branch and falls to the last one,
     * and exceptions are not caught. The callback runs after each button's animation ends, so
     * states 0 and 2 call it twice and the others once.
     */
    private void animateButtonsToState(int pos, final UIButton.animationCallback callback) {
        logAndToast4("------------------------------------ " + pos);
        if (pos == -1) if (btnStop != null) unlockButtonAnimation();
        if (pos == -1) pos = animPos;
        else animPos = pos;

        logAndToast4("------------------------------------ d" + pos);
        if (pos == 1) {
            btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.INVISIBLE);
                }
            });
            btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.VISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 0) {
            btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.VISIBLE);
                    callback.animationEnd();
                }
            });
            btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 2) {
            btnStop.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
            btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 3) {
            btnStart.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        } else if (pos == 4) {
            btnStart.animateButtonToState(true, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStartDis.setVisibility(View.VISIBLE);
                    callback.animationEnd();
                }
            });
        } else {
            btnStop.animateButtonToState(false, new UIButton.animationCallback() {
                @Override
                public void animationEnd() {
                    btnStopDis.setVisibility(View.INVISIBLE);
                    callback.animationEnd();
                }
            });
        }
    }

    /**
     * 1 shows the spinner and dims the logo to 0.25; 0 and 2 hide the spinner and show the logo at
     * full opacity; 4 hides the spinner but keeps the logo dim. Other values change nothing.
     */
    private void enableLoadingAnimation(int en) {
        if (en == 1) {
            spinner.setVisibility(View.VISIBLE);
            bgLogo.setAlpha(0.25f);
        } else if (en == 0) {
            spinner.setVisibility(View.INVISIBLE);
            bgLogo.setAlpha(1f);
        } else if (en == 2) {
            bgLogo.setAlpha(1f);
            spinner.setVisibility(View.INVISIBLE);
        } else if (en == 4) {
            bgLogo.setAlpha(0.25f);
            spinner.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends the purchase to the server with a PUT. Only when that succeeds does it consume the
     * purchase, close the ban popup, log in again and subscribe to the payedUsers messaging topic.
     * A failure leaves the purchase owned, so the inventory query at the next start retries it.
     */
    private void unbanUserWithPurchase(final Purchase purchase){
        logAndToast4("unbanUserWithPurchase");
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        final String url = PublicHeaderDef.API_URL_UNBAN;

        StringRequest postRequest = new StringRequest(Request.Method.PUT, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                logAndToast4(response);
                removeCustomPopUpViews();
                loginWithRoom(defaultRoom);
                FirebaseMessaging.getInstance().subscribeToTopic("payedUsers");
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failure is shown as a network error, which also registers the
                        // reconnect receiver, and the online count is set to 0 and recentred.
                        logAndToast4(error.toString());
                        enableLoadingAnimation(0);
                        setSysMessageText(context.getResources().getString(R.string.no_active_internet_connections), PublicHeaderDef.SysMess.NETERR, true);
                        onlineUsersView.updateViewWithCount(0);
                        onlineUsersView.measure(0,0);
                        onlineUsersViewLayoutParams.leftMargin =  (animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2);
                    }
                }
        ) {
            // Volley form-encodes these params as the PUT body. A payload that is not JSON only
            // drops ban_id; receipt, signature and order id are always sent.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();

                try {
                    JSONObject json_object = new JSONObject(purchase.getDeveloperPayload());

                    params.put("ban_id", json_object.getString("ban_id"));


                } catch (JSONException e) {
                    e.printStackTrace();
                }

                params.put("receipt", purchase.getOriginalJson());
                params.put("signature", purchase.getSignature());
                params.put("transaction_id", purchase.getOrderId());

                logAndToast4("params ------ " + params);
                return params;
            }
        };
        queue.add(postRequest);
    }


    /**
     * Recomputes every layout param from the current orientation and display size. In landscape
     * the remote video is a height-by-height square on the left; the remaining column holds
     * filters, chat, input, a square local preview and the stacked stop and start buttons. In
     * portrait the remote video is a width-by-width square on top, and the local preview, input
     * and buttons sit along the bottom.
     */
    private void updateView() {
        this.resetVisualconfig();

        if (this.targetPopup!=null) {
            // An open popup lays itself out again for the new orientation.
            this.targetPopup.updateView(this.getResources().getConfiguration().orientation, false);
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT;
            final int filterBtnTopMargin = PublicHeaderDef.INPUT_HEIGHT + this.px(2f);
            int offsetRemoteHeight = 0;
            // Landscape example at 1920 by 1080 px: the remote area is 1080 square, leaving an 840
            // px column. remoteh equals height, so offsetRemoteHeight is 0.
            final int remotew = this.height;
            int remoteh = this.height;
            offsetRemoteHeight = this.height - remoteh;

            final int fontsize1 = 10;
            final int fontsize2 = 14;

            TextSizeManager.fontSizeForChatListAdatper = fontsize1;

            PublicHeaderDef.AVATAR_WIDTH = px(26);
            PublicHeaderDef.AVATAR_WIDTH2 = px(24);

            this.linLayoutParamBackground.width = this.width;
            this.linLayoutParamBackground.height = this.height;

            this.linLayoutParamBackgroundPopUp.width = this.width;
            this.linLayoutParamBackgroundPopUp.height = this.height;

            this.animationLinLayoutParam.width = remotew;

            remoteLinLayoutParam.width = remotew;
            remoteLinLayoutParam.height = remoteh;
            this.animationLinLayoutParam.height = remoteh;

            // Chained assignments: remote leftMargin and animation topMargin become 0, while
            // remote topMargin and animation leftMargin take the zero offset.
            remoteLinLayoutParam.leftMargin = this.animationLinLayoutParam.topMargin = 0;
            remoteLinLayoutParam.topMargin = this.animationLinLayoutParam.leftMargin = offsetRemoteHeight;

            int sizechat = this.width - this.remoteLinLayoutParam.width;

            // measure(0, 0) measures with no constraint, so the logo's natural size is known
            // before layout; it is centred in the remote area and raised by 38 dp.
            this.bgLogo.measure(0, 0);
            bgLogoLayoutParam.leftMargin = this.animationLinLayoutParam.width / 2 - this.bgLogo.getMeasuredWidth() / 2;
            bgLogoLayoutParam.topMargin = this.animationLinLayoutParam.height / 2 - this.bgLogo.getMeasuredHeight() / 2 - this.px(38);

            // The online count is centred below the logo with 49 dp between them.
            onlineUsersView.measure(0, 0);
            onlineUsersViewLayoutParams.leftMargin = this.animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2;
            onlineUsersViewLayoutParams.topMargin = bgLogoLayoutParam.topMargin + bgLogo.getMeasuredHeight() + this.px(49);


            // The preview is the column width divided by about 7/3, and square: for an 840 px
            // column that is 360 px, set at the bottom edge next to the remote video.
            this.localLinLayoutParam.width = (int)((this.width - remoteLinLayoutParam.width) / 2.333333);
            this.localLinLayoutParam.height = this.localLinLayoutParam.width;
            this.localLinLayoutParam.topMargin = this.height - this.localLinLayoutParam.height;
            this.localLinLayoutParam.leftMargin = this.animationLinLayoutParam.width;

            // Centres the camera-switch spinner on the local preview.
            progressLayoutParamCameraSwitch.leftMargin = this.localLinLayoutParam.width / 2 - progressLayoutParamCameraSwitch.width / 2 + this.animationLinLayoutParam.width;
            progressLayoutParamCameraSwitch.topMargin = this.localLinLayoutParam.height / 2 - progressLayoutParamCameraSwitch.height / 2 + this.localLinLayoutParam.topMargin;


            // The switch button uses bottom gravity, so this margin puts it at the lower left of
            // the preview; subtracting 10 px keeps the icon, inside its 10 px padding, xx_0_5 from
            // the edges.
            this.buttonSwitchLayoutParam.leftMargin = this.localLinLayoutParam.leftMargin + this.xx_0_5 - 10;
            this.buttonSwitchLayoutParam.bottomMargin = this.xx_0_5 - 10;



            // The no-camera label covers the same area as the remote video.
            this.hasRemoteVideoLabelParam.width = this.remoteLinLayoutParam.width = this.animationLinLayoutParam.width;
            this.hasRemoteVideoLabelParam.height = this.remoteLinLayoutParam.height = this.animationLinLayoutParam.height;

            this.hasRemoteVideoLabelParam.leftMargin = this.remoteLinLayoutParam.leftMargin = this.animationLinLayoutParam.leftMargin;

            // Settings button at the top right of the remote video.
            this.settingBtnLayoutParam.leftMargin = this.remoteLinLayoutParam.width - this.xx_0_5 - this.settingBtnLayoutParam.width;
            this.settingBtnLayoutParam.topMargin = this.xx - 10;


            this.waterMarkLayoutParam.leftMargin = this.px(6);
            this.waterMarkLayoutParam.topMargin = this.px(6);


            // Stop fills what is left of the column to the right of the preview. The shadow
            // offsets widen the view on both sides and shift it left, so the drawn button lines
            // up. With 1920 - 360 - 1080 = 480 and xx1_5 = 36 at density 3, it is 444 px plus
            // twice the shadow.
            this.buttonStopLayoutParam.width = (int)Math.ceil(this.width - this.localLinLayoutParam.width - this.remoteLinLayoutParam.width - this.xx1_5) + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            // Stop and start each take half the preview height less half a gap; start sits below
            // stop with xx_0_5 between their drawn edges.
            this.buttonStopLayoutParam.height = (this.localLinLayoutParam.height - this.xx) / 2 + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonStopLayoutParam.leftMargin = this.remoteLinLayoutParam.width + this.localLinLayoutParam.width + this.xx - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            this.buttonStopLayoutParam.topMargin = this.localLinLayoutParam.topMargin;

            this.buttonStartLayoutParam.leftMargin = this.buttonStopLayoutParam.leftMargin;
            this.buttonStartLayoutParam.width = this.buttonStopLayoutParam.width;
            this.buttonStartLayoutParam.height = this.buttonStopLayoutParam.height;
            this.buttonStartLayoutParam.topMargin = this.buttonStopLayoutParam.height + this.buttonStopLayoutParam.topMargin + this.xx_0_5 - PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            // Two equal filter buttons across the column: at 840 px and xx_0_5 = 12, each is 420 -
            // 18 = 402 px before shadows.
            int btnw = (int)(sizechat / 2 - this.xx_0_5 * 1.5);

            this.buttonCountryFilterLayoutParam.width = (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2 + btnw;
            this.buttonCountryFilterLayoutParam.height = (int)filterBtnHeight + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonCountryFilterLayoutParam.topMargin = xx_0_5;
            this.buttonCountryFilterLayoutParam.leftMargin = this.remoteLinLayoutParam.width  + this.xx_0_5  - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;

            this.buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
            this.buttonSexLayoutParam.height = buttonCountryFilterLayoutParam.height;
            this.buttonSexLayoutParam.topMargin = this.buttonCountryFilterLayoutParam.topMargin;
            // The sex button starts one gap after the filter button, minus the doubled shadow, so
            // the visible edges keep that gap.
            this.buttonSexLayoutParam.leftMargin = this.buttonCountryFilterLayoutParam.leftMargin + this.buttonCountryFilterLayoutParam.width + xx_0_5 - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;


            // The send button is 39 dp square plus shadow, at the column's right edge just above
            // the preview.
            this.sendBtnLayoutParam.width = (int)Math.ceil(this.px(39) + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.sendBtnLayoutParam.height = this.px(39) + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.sendBtnLayoutParam.leftMargin = this.width - this.sendBtnLayoutParam.width - this.xx_0_5 + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            this.sendBtnLayoutParam.topMargin = this.localLinLayoutParam.topMargin - this.sendBtnLayoutParam.height - this.xx + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;


            // The input field spans the column between its left gap and the send button, one xx
            // above the preview.
            this.inputFieldLayoutParam.width = (int)Math.ceil(sizechat - this.xx1_5 - this.sendBtnLayoutParam.width + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.inputFieldLayoutParam.leftMargin = this.remoteLinLayoutParam.width + this.xx_0_5;
            this.inputFieldLayoutParam.height = this.px(39);

            this.inputFieldLayoutParam.topMargin = this.localLinLayoutParam.topMargin - this.inputFieldLayoutParam.height - this.xx;

            // The overlay row shown with the keyboard sits at the top of the column. It is 20 dp
            // taller than its drawn background, and inputFieldLayoutParamBGG, the backdrop behind
            // it, matches the drawn height.
            this.inputFieldLayoutParam1.width = (int)Math.ceil(sizechat - this.xx_0_5 - this.sendBtnLayoutParam.width + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.inputFieldLayoutParam1.height = this.inputFieldLayoutParam.height + this.xx + px(20);
            this.inputFieldLayoutParam1.leftMargin = this.remoteLinLayoutParam.width;
            this.inputFieldLayoutParam1.topMargin = 0;

            this.inputFieldLayoutParamBGG.width = this.width;
            this.inputFieldLayoutParamBGG.height = this.inputFieldLayoutParam1.height - this.px(20);
            this.inputFieldLayoutParamBGG.leftMargin = this.inputFieldLayoutParam1.leftMargin;
            this.inputFieldLayoutParamBGG.topMargin = this.inputFieldLayoutParam1.topMargin;

            this.sendBtnLayoutParam2.width = this.sendBtnLayoutParam.width;
            this.sendBtnLayoutParam2.height = this.sendBtnLayoutParam.height;
            this.sendBtnLayoutParam2.leftMargin = this.sendBtnLayoutParam.leftMargin;
            this.sendBtnLayoutParam2.topMargin = this.xx_0_5;

            //l'affichage des messages chat
            this.chatListParam.width = this.width - this.remoteLinLayoutParam.width - this.xx_0_5 * 2;

            // The chat list fills the column with a gap on each side; updateChatListParamOnly sets
            // its top and height.
            this.chatListParam.leftMargin = this.xx_0_5 + remotew;

            // Main spinner centred horizontally on the remote video, with its bottom 22 dp above
            // the video's bottom edge.
            this.progressLayoutParam.leftMargin = this.remoteLinLayoutParam.width / 2 - this.px(22);
            this.progressLayoutParam.topMargin = this.remoteLinLayoutParam.height - this.px(44) - this.px(22);

            // Backdrop from just above the input field down over the preview, across the whole
            // column.
            this.greySquareParam.topMargin = this.inputFieldLayoutParam.topMargin - this.xx_0_5;
            this.greySquareParam.width = (int)Math.ceil((float)(this.width - this.remoteLinLayoutParam.width));
            this.greySquareParam.height = this.localLinLayoutParam.height + this.inputFieldLayoutParam.height + this.xx * 2;
            this.greySquareParam.leftMargin = this.remoteLinLayoutParam.width;


            if (listAdapter != null) {
                // The adapter is rebuilt with the new list width; it already exists on the first
                // call because createUI runs before updateView.
                this.listAdapter = new ChatListAdapter(this, this.chatMessages, new Point((int)((float)this.chatListParam.width), height), (int)Math.ceil(PublicHeaderDef.INPUT_MARGIN / 6));
                this.chatListView.setAdapter(this.listAdapter);
                this.listAdapter.notifyDataSetChanged();
            }



            this.btnStop.setTextSizeForce(fontsize2);
            this.btnStart.setTextSizeForce(fontsize2);

            this.filterCountryButton.setTextSizeForce(fontsize1);
            this.sexButton.setTextSizeForce(fontsize1);

            this.inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);
            this.inputField2.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);

            this.filterCountryButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);
            this.sexButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);

            logAndToast4("landscape from update view");


        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // The tablet check below sets INPUT_HEIGHT in both branches, and that is the value
            // used.
            this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT - this.px(2);
            final int filterBtnTopMargin = PublicHeaderDef.INPUT_HEIGHT + this.px(2f);
            if (MainActivity.isTablet2) {
                this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT;
            } else {
                this.filterBtnHeight = PublicHeaderDef.INPUT_HEIGHT;
            }
            final int chatTopMargin = MainActivity.isTablet2 ? (PublicHeaderDef.INPUT_HEIGHT + this.px(11f)) : (PublicHeaderDef.INPUT_HEIGHT + this.px(11f));
            final int fontsize1 = 12;
            final int fontsize2 = 12;

            PublicHeaderDef.AVATAR_WIDTH2 = px(24);
            PublicHeaderDef.AVATAR_WIDTH = px(26);

            this.linLayoutParamBackground.width = this.width;
            this.linLayoutParamBackground.height = this.height;

            this.linLayoutParamBackgroundPopUp.width = this.width;
            this.linLayoutParamBackgroundPopUp.height = this.height;

            this.animationLinLayoutParam.width = this.width;
            // Portrait example at 1080 by 1920 px: the remote and animation areas are 1080 square
            // at the top.
            this.animationLinLayoutParam.height = this.width;

            int localw = this.width / 3;
            int localHeight = (int)((float)localw / this.ratio);

            remoteLinLayoutParam.width = this.width;
            remoteLinLayoutParam.height = this.width;

            this.animationLinLayoutParam.topMargin = 0;
            this.animationLinLayoutParam.leftMargin = 0;


            this.bgLogo.measure(0, 0);
            bgLogoLayoutParam.leftMargin = this.animationLinLayoutParam.width / 2 - this.bgLogo.getMeasuredWidth() / 2;
            bgLogoLayoutParam.topMargin = this.animationLinLayoutParam.height / 2 - this.bgLogo.getMeasuredHeight() / 2 - this.px(38);

            onlineUsersView.measure(0, 0);
            onlineUsersViewLayoutParams.leftMargin = this.animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2;
            onlineUsersViewLayoutParams.topMargin = bgLogoLayoutParam.topMargin + bgLogo.getMeasuredHeight() + this.px(49);

            this.hasRemoteVideoLabelParam.height = this.remoteLinLayoutParam.height = this.animationLinLayoutParam.height;

            this.hasRemoteVideoLabelParam.leftMargin = this.remoteLinLayoutParam.leftMargin = this.animationLinLayoutParam.leftMargin;

            // The local preview is square: a third of the width on phones, a quarter on tablets, a
            // fifth when isSquare. At 1080 px that is 360, 270 or 216 px, placed at the bottom
            // left.
            this.localLinLayoutParam.width = this.width / (isTablet2 ? 4 : 3);
            if (isSquare) {
                this.localLinLayoutParam.width = this.width / 5;
            }
            this.localLinLayoutParam.height = this.localLinLayoutParam.width;
            this.localLinLayoutParam.topMargin = this.height - this.localLinLayoutParam.height;
            this.localLinLayoutParam.leftMargin = 0;


            progressLayoutParamCameraSwitch.leftMargin = this.localLinLayoutParam.width / 2 - progressLayoutParamCameraSwitch.width / 2;
            progressLayoutParamCameraSwitch.topMargin = this.localLinLayoutParam.height / 2 - progressLayoutParamCameraSwitch.height / 2 + this.localLinLayoutParam.topMargin;


            // Bottom gravity plus this margin puts the switch button at the preview's lower left,
            // offset by its 10 px padding.
            this.buttonSwitchLayoutParam.leftMargin = this.xx_0_5 - 10;
            this.buttonSwitchLayoutParam.bottomMargin = this.xx_0_5 - 10;

            this.settingBtnLayoutParam.leftMargin = this.width - this.xx_0_5 - this.settingBtnLayoutParam.width;
            this.settingBtnLayoutParam.topMargin = this.xx - 10;

            this.waterMarkLayoutParam.leftMargin = this.px(6);
            this.waterMarkLayoutParam.topMargin = this.px(6);

            this.sendBtnLayoutParam.width = (int)Math.ceil(this.px(39) + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            this.sendBtnLayoutParam.height = this.px(39) + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.sendBtnLayoutParam.leftMargin = this.width - this.sendBtnLayoutParam.width - this.xx_0_5 + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            // Send button aligned with the top of the preview at the right edge.
            this.sendBtnLayoutParam.topMargin = this.localLinLayoutParam.topMargin;


            this.sendBtnLayoutParam2.width = this.sendBtnLayoutParam.width;
            this.sendBtnLayoutParam2.height = this.sendBtnLayoutParam.height;
            this.sendBtnLayoutParam2.leftMargin = this.sendBtnLayoutParam.leftMargin;
            // The overlay send button sits just below the remote video, beside the overlay input
            // row.
            this.sendBtnLayoutParam2.topMargin = this.remoteLinLayoutParam.height + this.xx_0_5;


            // The input fills the space between preview and send button: 1080 - 360 - 48 - send
            // width, plus shadows, at density 3.
            this.inputFieldLayoutParam.width = this.width - this.localLinLayoutParam.width - this.xx2 - this.sendBtnLayoutParam.width + PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            this.inputFieldLayoutParam.height = this.px(39);
            this.inputFieldLayoutParam.leftMargin = this.localLinLayoutParam.width + this.xx;
            this.inputFieldLayoutParam.topMargin = this.localLinLayoutParam.topMargin;


            this.inputFieldLayoutParam1.width = this.sendBtnLayoutParam2.leftMargin;
            this.inputFieldLayoutParam1.height = this.inputFieldLayoutParam.height + this.xx + px(20);
            this.inputFieldLayoutParam1.leftMargin = 0;
            // The overlay row starts right below the remote video and ends where the overlay send
            // button begins.
            this.inputFieldLayoutParam1.topMargin = this.remoteLinLayoutParam.height;

            this.inputFieldLayoutParamBGG.width = this.width;
            this.inputFieldLayoutParamBGG.height = this.inputFieldLayoutParam1.height - this.px(20);
            this.inputFieldLayoutParamBGG.leftMargin = this.inputFieldLayoutParam1.leftMargin;
            this.inputFieldLayoutParamBGG.topMargin = this.inputFieldLayoutParam1.topMargin;

            // Backdrop behind the bottom strip that holds the preview, input and buttons.
            this.greySquareParam.topMargin = this.localLinLayoutParam.topMargin - this.xx_0_5;
            this.greySquareParam.width = this.width;
            this.greySquareParam.height = this.localLinLayoutParam.height + this.xx_0_5;
            this.greySquareParam.leftMargin = 0;


            // Stop and start split the width beside the preview: with 1080 and 360 px and xx = 24,
            // each is 360 - 24 = 336 px plus shadows.
            this.buttonStopLayoutParam.width = (int)Math.ceil((this.width - this.localLinLayoutParam.width) / 2 - this.xx) + (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            // Their height is what the preview height leaves below the input field and a gap.
            this.buttonStopLayoutParam.height = this.localLinLayoutParam.height - this.inputFieldLayoutParam.height - this.xx1_5 + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonStopLayoutParam.leftMargin = this.localLinLayoutParam.width + this.xx - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;
            // The drawn bottom edge, the view bottom minus its shadow, ends xx_0_5 above the
            // screen bottom.
            this.buttonStopLayoutParam.topMargin = height - this.xx_0_5 - this.buttonStopLayoutParam.height + PublicHeaderDef.SHADOW_OFFSET_BOTTOM;

            this.buttonStartLayoutParam.leftMargin = this.buttonStopLayoutParam.leftMargin + this.buttonStopLayoutParam.width + this.xx_0_5 - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;
            this.buttonStartLayoutParam.width = this.buttonStopLayoutParam.width;
            this.buttonStartLayoutParam.height = this.buttonStopLayoutParam.height;
            this.buttonStartLayoutParam.topMargin = this.buttonStopLayoutParam.topMargin;
            this.buttonStartLayoutParam.rightMargin = this.xx;

            // Filter and sex buttons share the row below the remote video, half the width each
            // less the gaps.
            int btnw = (int)(this.width / 2 - this.xx_0_5 * 1.5);

            this.buttonCountryFilterLayoutParam.width = (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2 + btnw;
            this.buttonCountryFilterLayoutParam.height = (int)filterBtnHeight + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonCountryFilterLayoutParam.topMargin = this.remoteLinLayoutParam.height + this.xx_0_5;
            this.buttonCountryFilterLayoutParam.leftMargin = this.xx_0_5  - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL;

            this.buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
            this.buttonSexLayoutParam.height = filterBtnHeight + (int)PublicHeaderDef.SHADOW_OFFSET_BOTTOM;
            this.buttonSexLayoutParam.topMargin = this.buttonCountryFilterLayoutParam.topMargin;
            this.buttonSexLayoutParam.leftMargin = this.buttonCountryFilterLayoutParam.leftMargin + this.buttonCountryFilterLayoutParam.width + xx_0_5 - (int)PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2;

            // The chat list spans the width; its top and height come from updateChatListParamOnly.
            this.chatListParam.width = this.width - this.xx_0_5 * 2;
            this.chatListParam.leftMargin = this.xx_0_5;

            this.btnStop.setTextSizeForce(fontsize2);
            this.btnStart.setTextSizeForce(fontsize2);

            this.filterCountryButton.setTextSizeForce(fontsize1);
            this.sexButton.setTextSizeForce(fontsize1);

            this.progressLayoutParam.leftMargin = this.remoteLinLayoutParam.width / 2 - this.px(22);
            this.progressLayoutParam.topMargin = this.remoteLinLayoutParam.height - this.px(44) - this.px(22);

            logAndToast4("port from update view");

            //l'affichage des messages chat
            TextSizeManager.fontSizeForChatListAdatper = fontsize1;
            inputField.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);
            inputField2.setTextSize(TypedValue.COMPLEX_UNIT_SP,  fontsize1);


            logAndToast4("------------ fontSizeForChatListAdatper "  + TextSizeManager.fontSizeForChatListAdatper);

            if (listAdapter != null) {
                this.listAdapter = new ChatListAdapter(this, this.chatMessages, new Point((int)((float)this.chatListParam.width), height), (int)Math.ceil(PublicHeaderDef.INPUT_MARGIN / 6));
                this.chatListView.setAdapter(this.listAdapter);
                this.listAdapter.notifyDataSetChanged();
            }


            this.filterCountryButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);
            this.sexButton.setPadding(this.px(2f), 0, PublicHeaderDef.AVATAR_WIDTH2 + this.px(6f), (int)PublicHeaderDef.BORD_OFFSET_BUTTON);

        }

        // Button images and the chat list area depend on the sizes just set; sexButton.state must
        // be a valid index into sexInfos here.
        this.updateFilterButton(false);
        this.updateSexButton(this.sexInfos.get(this.sexButton.state), false);
        this.updateChatListParamOnly();

        this.btnsendBG.updateButtonToImgResId(0);
        this.btnsendBG2.updateButtonToImgResId(0);
    }

    /**
     * Shows or hides the sex and settings buttons together and refreshes the sex button label and
     * image. Any exception is logged instead of thrown, which also covers the call from
     * createButtons made before sexButton exists.
     */
    private void setSexAndSettingButtonVisibility(int visibility) {
        try {
            sexButton.setVisibility(visibility);
            settingButton.setVisibility(visibility);
            SexInfo sexInfo = sexInfos.get(sexButton.state);
            updateSexButton(sexInfo, true);
        } catch (Exception E) {
            logAndToast5(E.toString());
        }
    }

    /**
     * Shows or hides the filter button and sets its image from the emoji drawable named by
     * defaultSelectedCountry; getIdentifier returns 0 for an unknown name.
     */
    private void setFilterButtonVisibility(int visibility) {
        try {
            filterCountryButton.setVisibility(visibility);
            filterCountryButton.updateButtonToImgResId(context.getResources().getIdentifier(defaultSelectedCountry.emojiFileName
                    , "drawable", context.getApplicationContext().getPackageName()));
        } catch (Exception E) {
            logAndToast5(E.toString());
        }
    }

    private void toastMessage(String msg) {
    }

    /**
     * Sizes the chat list and sex button from the current visibility of the filter row. A hidden
     * sex button lets the chat start right under the video, or at the top of the column in
     * landscape; a hidden filter button lets the sex button take the whole row. Call it after any
     * visibility change of these buttons.
     */
    private void updateChatListParamOnly() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // chat list
            if (sexButton.getVisibility() == View.INVISIBLE) {
                // Landscape with no filter row: the chat starts at the top of the column and ends
                // one xx above the input field.
                chatListParam.topMargin = xx_0_5;
                chatListParam.height = inputFieldLayoutParam.topMargin - chatListParam.topMargin - xx;
            } else {
                chatListParam.topMargin = xx + buttonCountryFilterLayoutParam.height;
                chatListParam.height = inputFieldLayoutParam.topMargin - chatListParam.topMargin - xx;
            }


            // sex button param
            if (filterCountryButton.getVisibility() == View.INVISIBLE) {
                // On its own, the sex button spans the column less an xx of margins.
                buttonSexLayoutParam.width = width - xx - remoteLinLayoutParam.width;
                buttonSexLayoutParam.leftMargin = xx_0_5 + remoteLinLayoutParam.width;
            } else {
                buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
                buttonSexLayoutParam.leftMargin = buttonCountryFilterLayoutParam.leftMargin + buttonCountryFilterLayoutParam.width + xx_0_5 - (PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            }
        } else {
            //chat list
            if (sexButton.getVisibility() == View.INVISIBLE) {
                // Portrait without the filter row: a 1080 square video, a preview top of 1560 and
                // xx_0_5 = 12 give top 1092 and height 1560 - 12 - 1092 - 12 = 444.
                chatListParam.topMargin = remoteLinLayoutParam.height + xx_0_5;
                chatListParam.height = localLinLayoutParam.topMargin - xx_0_5 - chatListParam.topMargin - xx_0_5;
            } else {
                chatListParam.topMargin = buttonCountryFilterLayoutParam.topMargin + buttonCountryFilterLayoutParam.height + xx_0_5;
                chatListParam.height = localLinLayoutParam.topMargin - xx_0_5 - chatListParam.topMargin - xx_0_5;
            }

            if (filterCountryButton.getVisibility() == View.INVISIBLE) {
                // On its own, the sex button spans the width with xx_0_5 on each side.
                buttonSexLayoutParam.width = width - xx;
                buttonSexLayoutParam.leftMargin = xx_0_5;
            } else {
                buttonSexLayoutParam.width = buttonCountryFilterLayoutParam.width;
                buttonSexLayoutParam.leftMargin = buttonCountryFilterLayoutParam.leftMargin + buttonCountryFilterLayoutParam.width + xx_0_5 - (PublicHeaderDef.SHADOW_OFFSET_HORIZONTAL * 2);
            }
        }

        if (listAdapter != null) {
            // The adapter lays out its rows per orientation.
            listAdapter.setOrienation(getResources().getConfiguration().orientation);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * linLayout becomes the content view; the later addContentView calls stack each new layer
     * above it.
     */
    private void createBackground() {
        linLayout = new FrameLayout(this);
        linLayoutParamBackground = new FrameLayout.LayoutParams(width, height);
        setContentView(linLayout, linLayoutParamBackground);
        linLayout.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        linLayout.setFocusableInTouchMode(true);
        linLayout.setFocusable(true);
    }

    private void createUI2View() {
        linLayoutParamBackgroundPopUp = new FrameLayout.LayoutParams(width, height);
        linLayoutUI2 = new FrameLayout(this);
        addContentView(linLayoutUI2, linLayoutParamBackgroundPopUp);
    }

    private void createUI3View() {
        // This second assignment replaces the params from createUI2View; createPopUpView reuses
        // this instance.
        linLayoutParamBackgroundPopUp = new FrameLayout.LayoutParams(width, height);
        linLayoutUI3 = new FrameLayout(this);
        addContentView(linLayoutUI3, linLayoutParamBackgroundPopUp);
    }

    /**
     * The logo goes on linLayoutUI3 and the online count on linLayoutPopup, which must already
     * exist.
     */
    private void createLogo() {
        bgLogo = new ImageView(this);
        if (isTablet2) {
            bgLogo.setImageResource(R.drawable.splash_logo_tab);
        } else {
            bgLogo.setImageResource(R.drawable.splash_logo);
        }
        bgLogoLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        linLayoutUI3.addView(bgLogo, bgLogoLayoutParam);

        onlineUsersViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        onlineUsersView = new OnlineUsersView(this);
        linLayoutPopup.addView(onlineUsersView, onlineUsersViewLayoutParams);

    }

    /**
     * Creates the control buttons with zero-size params for updateView to fill. Start and stop
     * each get a background-coloured overlay added right after them, so it draws on top. Filter
     * and sex start hidden until login, and the settings button lives on linLayoutUI3 above the
     * video.
     */
    private void createButtons() {
        View v = new View(this);
        v.setBackgroundColor(Color.LTGRAY);
        buttonBGLayoutParam = new FrameLayout.LayoutParams(width / 2, heightVidLocal);
        btnStart = new UIButton(this, 1);
        btnStart.setShadowLayer(px(2), 0, 1, PublicHeaderDef.GREEN_SHADOW_BUTTON);
        btnStart.setText(getString(R.string.start).toUpperCase());
        btnStart.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        btnStart.setTypeface(robotoMedium);
        btnStart.setTextColor(Color.WHITE);
        logAndToast4(String.valueOf(width));
        buttonStartLayoutParam = new FrameLayout.LayoutParams(0, 0);
        btnStart.setLayoutParams(buttonStartLayoutParam);
        linLayout.addView(btnStart);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTranslation(v);
            }
        });

        btnStartDis = new FrameLayout(this);
        btnStartDis.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        btnStartDis.setAlpha(0.5f);
        linLayout.addView(btnStartDis, buttonStartLayoutParam);

        btnStop = new UIButton(this, 0);
        btnStop.setShadowLayer(px(2), 0, 1, PublicHeaderDef.RED_SHADOW_BUTTON);
        // Stop stays disabled until startTranslation.
        btnStop.setEnabled(false);
        buttonStopLayoutParam = new FrameLayout.LayoutParams(0, 0);
        btnStop.setLayoutParams(buttonStopLayoutParam);
        btnStop.setTypeface(robotoMedium);
        btnStop.setPadding(0, 0, 0, PublicHeaderDef.BORD_OFFSET_BUTTON);
        btnStop.setTextColor(Color.WHITE);
        btnStop.setText(getString(R.string.stop).toUpperCase());
        linLayout.addView(btnStop);
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopTranslation(v);
            }
        });


        btnStopDis = new FrameLayout(this);
        btnStopDis.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        btnStopDis.setAlpha(0.5f);
        linLayout.addView(btnStopDis, buttonStopLayoutParam);

        buttonCountryFilterLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        filterCountryButton = new UIButton(this, 3);
        setFilterButtonVisibility(View.INVISIBLE);
        // sexButton and settingButton are created only further down, so this call ends in its
        // catch; sexButton is hidden explicitly once created.
        setSexAndSettingButtonVisibility(View.INVISIBLE);

        filterCountryButton.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        filterCountryButton.setTypeface(robotoMedium);
        updateFilterButton(true);

        buttonSexLayoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 0);
        sexButton = new UIButton(this, 4);
        sexButton.setVisibility(View.INVISIBLE);
        sexButton.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        sexButton.setTypeface(robotoMedium);
        // The initial image is the first entry; initUserInfoType later applies the stored choice.
        updateSexButton(sexInfos.get(0), true);

        settingButton = new ImageButton(this);
        settingButton.setImageResource(R.drawable.icon_settings);
        settingButton.setBackgroundColor(Color.TRANSPARENT);
        settingButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        settingButton.setPadding(10, 10, 10, 10);

        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushSettingsViewController();
            }
        });
        settingBtnLayoutParam = new FrameLayout.LayoutParams(px(39) - 20, px(39) - 20);
        linLayoutUI3.addView(settingButton, settingBtnLayoutParam);

        linLayout.addView(filterCountryButton, buttonCountryFilterLayoutParam);
        filterCountryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation plays first, and the country list opens only when it ends;
                // the sex button below works the same way.
                filterCountryButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        pushCountryListViewController();
                    }
                });

            }
        });

        linLayout.addView(sexButton, buttonSexLayoutParam);
        sexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sexButton.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {
                        sexButtonTapped();
                    }
                });

            }
        });


        switchCameraButton = new ImageButton(this);
        if (isTablet) {
            switchCameraButton.setImageResource(R.drawable.icon_switchcam_tab);
        } else {
            switchCameraButton.setImageResource(R.drawable.icon_switchcam);
        }
        switchCameraButton.setBackgroundColor(Color.TRANSPARENT);
        switchCameraButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        switchCameraButton.setPadding(10, 10, 10, 10);

        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        // The size includes 20 px for the 10 px padding on each side.
        if (isTablet) {
            buttonSwitchLayoutParam = new FrameLayout.LayoutParams(px(53) + 20, px(42) + 20);
        } else {
            buttonSwitchLayoutParam = new FrameLayout.LayoutParams(px(35) + 20, px(28) + 20);
        }

        buttonSwitchLayoutParam.gravity = Gravity.BOTTOM;
        linLayout.addView(switchCameraButton, buttonSwitchLayoutParam);
    }


    /**
     * Builds the two-field input. inputField sits in the main layout, disabled until a partner
     * connects and not focusable by touch, so a tap reaches its click listener instead of opening
     * the keyboard; inputField2 on linLayoutUI3 takes the keyboard. Text moves to inputField2 when
     * the keyboard opens and back to inputField when it closes, and both send buttons end in
     * sendSelfMessageFromTextView.
     */
    private void createInputField() {
        inputField2Bgg = new FrameLayout(this);
        inputField2Bgg.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        inputFieldLayoutParamBGG = new FrameLayout.LayoutParams(0, 0);
        linLayoutUI3.addView(inputField2Bgg, inputFieldLayoutParamBGG);
        inputField2Bgg.setVisibility(View.INVISIBLE);


        inputField = new EditText(this);
        inputField.setFocusable(true);
        // Not focusable in touch mode, so the first tap calls the click listener below rather than
        // taking focus.
        inputField.setFocusableInTouchMode(false);
        inputField.clearFocus();
        inputField.setSingleLine(true);
        inputField.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        inputField.setTypeface(robotoRegular);
        inputField.setEnabled(false);

        // custom cursor drawable through the private TextView field
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(inputField, R.drawable.textview_cursor);
        } catch (Exception ignored) {
            // If the field is missing, the default cursor stays and the error is logged.
            logAndToast5(ignored.toString());
        }

        // No extract UI keeps the full-screen landscape editor from covering the layout; Done, Go
        // and Next all send the message.
        inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("logapp1", " - - - -- -  " + actionId);
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendSelfMessageFromTextView(inputField);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendSelfMessageFromTextView(inputField);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendSelfMessageFromTextView(inputField);
                    handled = true;
                }
                return handled;
            }
        });

        inputFieldLayoutParam = new FrameLayout.LayoutParams(0, 0);
        inputField.setLayoutParams(inputFieldLayoutParam);
        inputField.setPadding(PublicHeaderDef.INPUT_MARGIN * 2, 0, PublicHeaderDef.INPUT_MARGIN * 2, px(2));


        inputField2 = new EditText(this);
        inputField2.setFocusable(true);
        inputField2.setFocusableInTouchMode(true);
        inputField2.clearFocus();
        inputField2.setSingleLine(true);
        inputField2.setTextColor(PublicHeaderDef.TEXT_COLOR_87);
        // The 22 dp bottom padding keeps the text above the 20 dp strip that dg1 leaves undrawn.
        inputField2.setPadding(PublicHeaderDef.INPUT_MARGIN * 2 + xx_0_5, 0, PublicHeaderDef.INPUT_MARGIN * 2, px(22));
        inputField2.setTypeface(robotoRegular);

        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(inputField2, R.drawable.textview_cursor);
        } catch (Exception ignored) {
            logAndToast5(ignored.toString());
        }

        inputField2.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        inputField2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Log.e("logapp1", " - - - -- -  " + actionId);
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendSelfMessageFromTextView(inputField2);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_GO) {
                    sendSelfMessageFromTextView(inputField2);
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    sendSelfMessageFromTextView(inputField2);
                    handled = true;
                }
                return handled;
            }
        });

        inputFieldLayoutParam1 = new FrameLayout.LayoutParams(0, 0);
        inputField2.setLayoutParams(inputFieldLayoutParam1);


        //drawableInputField
        Drawable dg = new Drawable() {

            @Override
            public void draw(@NonNull Canvas cc) {

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xFFFFFFFF);
                // Size is read from inputFieldLayoutParam at draw time, so the white rounded
                // rectangle with 2 dp corners follows updateView without a new drawable.
                Path path = DrawUtils.getRoundedRectPathWithCornerSize(new Point(px(2), px(2)),
                        new Rect(0, 0,
                                inputFieldLayoutParam.width,
                                inputFieldLayoutParam.height
                        ));
                cc.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };


        //drawableInputField2
        Drawable dg1 = new Drawable() {

            @Override
            public void draw(@NonNull Canvas cc) {

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(PublicHeaderDef.BACKGRUND_COLOR);
                // First a background-coloured block over the drawn height, then a white rounded
                // rectangle inset by xx_0_5; both stop 20 dp above the view bottom.
                Path path = DrawUtils.getRoundedRectPathWithCornerSize(new Point(0, 0),
                        new Rect(0, 0,
                                inputFieldLayoutParam1.width,
                                inputFieldLayoutParam1.height - px(20)));
                cc.drawPath(path, paint);

                paint.setColor(0xFFFFFFFF);
                path = DrawUtils.getRoundedRectPathWithCornerSize(new Point(px(2), px(2)),
                        new Rect(xx_0_5, xx_0_5,
                                inputFieldLayoutParam1.width - xx_0_5,
                                inputFieldLayoutParam1.height - xx_0_5 - px(20)));
                cc.drawPath(path, paint);
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };
        //drawableInputField2

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists from API 16; older versions use setBackgroundDrawable.
            inputField.setBackground(dg);
            inputField2.setBackground(dg1);
        } else {
            inputField.setBackgroundDrawable(dg);
            inputField2.setBackgroundDrawable(dg1);
        }

        inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);
        inputField2.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);

        inputField.setHint(R.string.type_your_message);
        inputField2.setHint(R.string.type_your_message);
        linLayout.addView(inputField);
        linLayoutUI3.addView(inputField2);
        inputField2.setVisibility(View.INVISIBLE);

        inputField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the overlay row and forces the keyboard open, then moves the text across
                // and puts the cursor at its end.
                inputField2.setVisibility(View.VISIBLE);
                btnsendBG2.setVisibility(View.VISIBLE);
                inputField2Bgg.setVisibility(View.VISIBLE);
                inputField2.setCursorVisible(true);

                InputMethodManager inputMethodManager = (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInputFromWindow(linLayout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                inputField2.requestFocus();
                inputField2.setText(inputField.getText());
                inputField2.setSelection(inputField2.getText().length());
                logAndToast4("focus loosed");
            }
        });

        KeyboardVisibilityEvent.setEventListener(MainActivity.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Keyboard closed: hideKeyboard also copies the overlay text back through
                        // prepareMessageToSend, then focus is dropped and the overlay row hidden.
                        if (!isOpen) {

                            View v = MainActivity.this.getCurrentFocus();

                            hideKeyboard(inputField2);

                            if (v != null) {
                                v.clearFocus();
                            }

                            inputField2.setVisibility(View.INVISIBLE);
                            btnsendBG2.setVisibility(View.INVISIBLE);
                            inputField2Bgg.setVisibility(View.INVISIBLE);

                        } else {
                            logAndToast3("KeyboardVisibilityEvent isopen");
                        }
                    }
                });

        btnsendBG = new UIButton(context, 5);
        sendBtnLayoutParam = new FrameLayout.LayoutParams(0, 0);
        btnsendBG.setLayoutParams(sendBtnLayoutParam);
        linLayout.addView(btnsendBG);
        btnsendBG.setEnabled(false);
        btnsendBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageText = String.valueOf(inputField.getText());
                // Trimming here only decides between sending and clearing;
                // sendSelfMessageFromTextView reads and trims the field again itself.
                messageText = messageText.trim().replaceAll("\n", "");
                btnsendBG.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                if (messageText.length() > 0) {
                    sendSelfMessageFromTextView(inputField);
                } else {
                    inputField.setText("");
                    inputField2.setText("");
                }
            }
        });

        btnsendBG2 = new UIButton(context, 5);
        sendBtnLayoutParam2 = new FrameLayout.LayoutParams(0, 0);
        btnsendBG2.setVisibility(View.INVISIBLE);
        btnsendBG2.setLayoutParams(sendBtnLayoutParam2);
        linLayoutUI3.addView(btnsendBG2);
        // Enabled from the start; the overlay row is reached only through inputField, which is
        // enabled only once a partner is connected.
        btnsendBG2.setEnabled(true);
        btnsendBG2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String messageText = String.valueOf(inputField2.getText());
                messageText = messageText.trim();
                btnsendBG2.animateButtonToStateWithReverse(new UIButton.animationCallback() {
                    @Override
                    public void animationEnd() {

                    }
                });
                if (messageText.length() > 0) {
                    sendSelfMessageFromTextView(inputField2);
                } else {
                    inputField.setText("");
                    inputField2.setText("");
                }
            }
        });
    }

    /**
     * Creates the chat list on the main layer. Rows stack from the bottom, and the divider is an
     * empty drawable. Taps on system messages act as links: CONNECTED opens the report popup when
     * no popup is shown, and WELCOME opens the rules.
     */
    private void createChatListView() {
        logAndToast4("get default locale " + Locale.getDefault());

        chatListView = new ListView(this);
        chatListView.setStackFromBottom(true);
        chatListView.setBackgroundColor(Color.TRANSPARENT);
        // no visible divider between messages
        chatListView.setDivider(new Drawable() {
            @Override
            public void draw(@NonNull Canvas cc) {
            }

            @Override
            public void setAlpha(int alpha) {
            }

            @Override
            public void setColorFilter(@Nullable ColorFilter colorFilter) {
            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        });
        // Initial size is the full screen; updateView replaces the adapter with one sized to the
        // chat column.
        listAdapter = new ChatListAdapter(this, chatMessages, new Point(width, height), px(1));
        chatListView.setAdapter(listAdapter);
        chatListView.setPadding(0, 0, 0, 0);

        chatListParam = new FrameLayout.LayoutParams(0, 0);
        chatListView.setLayoutParams(chatListParam);

        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter is backed by chatMessages, so the row position indexes it directly.
                ChatMessageInfo message = chatMessages.get(position);
                if (message.userType == PublicHeaderDef.UserType.SYS
                        && message.sysType == PublicHeaderDef.SysMess.CONNECTED) {
                    if (targetPopup == null) {
                        showReportAbuseView();
                    }
                } else if (message.userType == PublicHeaderDef.UserType.SYS
                        && message.sysType == PublicHeaderDef.SysMess.WELCOME) {
                    pushRulesViewController();
                }
            }
        });

        linLayout.addView(chatListView);
    }

    /**
     * Adds the background-coloured backdrop after the chat list, so it draws over the list where
     * they overlap.
     */
    private void createUIDecor() {
        greySquare = new FrameLayout(this);
        greySquare.setBackgroundColor(PublicHeaderDef.BACKGRUND_COLOR);
        greySquareParam = new FrameLayout.LayoutParams(0, 0);
        greySquare.setLayoutParams(greySquareParam);

        linLayout.addView(greySquare);
    }

    /**
     * Creates both renderers on the shared EGL context. The local one is mirrored and set as a
     * media overlay so its surface draws above the remote surface; the remote one reports its
     * first frame. The label, a 1 px image view and the watermark go on linLayoutUI2. The local
     * stream is created last because it renders into localRender.
     */
    private void createVideoFrames() {
        logAndToast4("create video frames");
        localRender = new AppRTCGLView(this);
        localRender.setMirror(isMirroredCamera);
        localRender.setZOrderMediaOverlay(true);

        remoteRender = new AppRTCGLView(this);

        localRender.init(rootEglBaseContext, null);

        remoteRender.init(rootEglBaseContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                logAndToast5("---------------- --------------- FIRST FRAME REC");
                firstRemoteFrameIsAdded = true;
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            }

        });

        localRender.setId(R.id.localRenderId);
        remoteRender.setId(R.id.remoteRenderId);

        // Starting sizes only; updateView sets the real ones.
        remoteLinLayoutParam = new FrameLayout.LayoutParams(width, (int) (width / ratio));
        remoteLinLayoutParam.gravity = Gravity.NO_GRAVITY;
        linLayout.addView(remoteRender, remoteLinLayoutParam);

        localLinLayoutParam = new FrameLayout.LayoutParams(width / 2, heightVidLocal);
        localLinLayoutParam.leftMargin = 0;
        localLinLayoutParam.topMargin = height - heightVidLocal;
        linLayout.addView(localRender, localLinLayoutParam);


        //Label partner not in video channel
        hasRemoteVideoLabel = new TextView(this);
        hasRemoteVideoLabel.setVisibility(View.INVISIBLE);
        hasRemoteVideoLabel.setTextColor(0xffffffff);
        hasRemoteVideoLabel.setText(R.string.roulette_no_partner_camera);
        hasRemoteVideoLabel.setGravity(Gravity.CENTER);
        hasRemoteVideoLabel.setTextSize(18);
        hasRemoteVideoLabelParam = new FrameLayout.LayoutParams(remoteLinLayoutParam.width, remoteLinLayoutParam.height);
        linLayoutUI2.addView(hasRemoteVideoLabel, hasRemoteVideoLabelParam);

        //bugFixImageview
        FrameLayout.LayoutParams bugFixImageviewParam = new FrameLayout.LayoutParams(1, 1);
        bugFixImageview = new ImageView(this);
        linLayoutUI2.addView(bugFixImageview, bugFixImageviewParam);
        //bugFixImageview

        //logo static
        waterMark = new ImageView(this);
        if (isTablet2)
            waterMark.setImageResource(R.drawable.logo_video_tab);
        else
            waterMark.setImageResource(R.drawable.logo_video);

        waterMarkLayoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linLayoutUI2.addView(waterMark, waterMarkLayoutParam);

        //logo static

        logAndToast4("create video frames end");
        createLocalVideoStream();
    }


    /**
     * The main spinner goes on the popup layer and starts visible with the logo dimmed, which
     * needs bgLogo from createLogo; the camera spinner stays hidden until switchCamera.
     */
    private void createSpinner() {

        progressLayoutParam = new FrameLayout.LayoutParams(px(44), px(44));
        spinner = new ProgressBar(this);
        try {
            // Tints the indeterminate drawable white; if that throws, the spinner keeps its
            // default colour and the error is logged.
            spinner.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            logAndToast5(e.toString());
        }

        enableLoadingAnimation(1);
        linLayoutPopup.addView(spinner, progressLayoutParam);


        progressLayoutParamCameraSwitch = new FrameLayout.LayoutParams(px(66), px(66));
        spinnerCameraSwitch = new ProgressBar(this);
        try {
            spinnerCameraSwitch.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            logAndToast5(e.toString());
        }

        linLayoutPopup.addView(spinnerCameraSwitch, progressLayoutParamCameraSwitch);
        spinnerCameraSwitch.setVisibility(View.INVISIBLE);
    }


    /**
     * Call order sets drawing order on linLayout: chat list, backdrop, video, buttons and input,
     * each above the previous; the noise image goes on linLayoutUI2.
     */
    private void createUI() {
        logAndToast4("Create UI");
        createChatListView();
        createUIDecor();
        createVideoFrames();
        createButtons();
        createInputField();
        startAnimation();
    }

    /**
     * Places the animated noise image over the remote video area on linLayoutUI2; updateView
     * resizes it together with the video.
     */
    private void startAnimation() {
        animationLinLayoutParam = new FrameLayout.LayoutParams(width, (int) (width / ratio));
        animationLinLayoutParam.gravity = Gravity.NO_GRAVITY;
        animationLinLayoutParam.topMargin = 0;
        imageView = new ImageView(this);
        imageView = AnimationUtils.addNoiseAnimationToImageView(imageView, this);
        linLayoutUI2.addView(imageView, animationLinLayoutParam);
    }

    /**
     * Applies the full-screen, keep-screen-on and pan-on-keyboard flags and reads the display size
     * in pixels. It then classifies the device by its diagonal in inches and resets the dp-based
     * constants for the current density.
     */
    private void resetVisualconfig() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        height = metrics.heightPixels;
        width = metrics.widthPixels;
        float xx = metrics.heightPixels;
        float yy = metrics.widthPixels;

        displaySize = new Point();

        float densityDpi = metrics.densityDpi;


        // Diagonal = sqrt((w/dpi)^2 + (h/dpi)^2). 1080 by 1920 at 480 dpi gives sqrt(2.25^2 + 4^2)
        // ≈ 4.59, a phone; 1200 by 1920 at 240 dpi gives sqrt(5^2 + 8^2) ≈ 9.43, a tablet.
        double diagonalInches = Math.sqrt(
                Math.pow(width / (double) densityDpi, 2) +
                        Math.pow(height / (double) densityDpi, 2));

        logAndToast4("---------- diagonal is " + diagonalInches);

        if (diagonalInches >= 6.5) {
            //7" tablet
            logAndToast4("---------- is Tablet");
            isTablet = true;
            isTablet2 = true;
            isSquare = false;
            // Height over width: 1920 / 1200 = 1.6 is not square, while any landscape measurement
            // is below 1 and counts as square.
            float square = xx / yy;
            logAndToast5("-------------" + square);
            if (square < 1.4f) {
                isSquare = true;
            }
        } else {
            //smaller device
            logAndToast4("---------- is not Tablet");
            isTablet = false;
            isTablet2 = false;
        }

        isTablet = false;
        int fix = 2;
        int remoteHeight = (int) (width / ratio);

        // Integer division comes first: a 1081 px width gives 540 * 4/3 = 720.
        heightVidLocal = (int) ((width / fix) * ratio);

        // Dp-based constants are recomputed for the current density; updateView reads them right
        // after.
        PublicHeaderDef.resetParams();
        PublicHeaderDef.convertDpToPxs(context);
    }

    /**
     * Handles the result of the request from checkAllPermissions; indexes 0 to 3 follow its array:
     * camera, microphone, storage, phone state. A grant clears the matching flag. A denial for
     * which shouldShowRequestPermissionRationale returns false shows a settings dialog, at most
     * one per result. Afterwards the connection is rebuilt if camera or microphone is granted, and
     * connectToServer runs for every non-empty result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        logAndToast3("onRequestPermissionsResult " );

        switch (requestCode) {
            case 1: {



                if (grantResults.length > 0) {

                    isAskAgainAll = true;

                    for(int i=0, len = grantResults.length; i < len; i++){

                        boolean isNeverAskAgain = false;

                        switch(i){

                            // The camera case needs no isAskAgainAll check, because the flag was
                            // just reset and camera is handled first.
                            case 0: {
                                if (grantResults[i] ==  PackageManager.PERMISSION_GRANTED) {

                                    camDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this,permissions[i]);
                                    logAndToast5("isNeverAskAgain for camera = " + isNeverAskAgain);

                                    if(!isNeverAskAgain){

                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia), getString(R.string.kamiera)));
                                    }
                                }
                                break;
                            }

                            case 1: {

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                    micDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);

                                    logAndToast5("isNeverAskAgain for microphone = " + isNeverAskAgain);

                                    if (!isNeverAskAgain && isAskAgainAll) {
                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia),getString(R.string.mikrofon)));
                                    }
                                }
                                break;
                            }
                            case 2: {

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                    exStDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                                    logAndToast5("isNeverAskAgain for external storage = " + isNeverAskAgain);

                                    if (!isNeverAskAgain && isAskAgainAll) {
                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia), getString(R.string.khranilishchie)));
                                    }
                                }
                                break;
                            }
                            case 3: {

                                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                                    rfsDen = false;
                                } else {

                                    isNeverAskAgain = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                                    logAndToast5("isNeverAskAgain for external read phone state = " + isNeverAskAgain);

                                    if (!isNeverAskAgain && isAskAgainAll) {
                                        isAskAgainAll = false;
                                        showSettingAlertWithMessage(StringUtils.getPermissionStringFromStrings(getString(R.string.dlia_vkliuchieniia_nazhmitie_nastroiki_prilozhieniia_nizhie_i_aktiviruitie_percent_s_v_mieniu_razrieshieniia), getString(R.string.tieliefon)));
                                    }
                                }
                                break;
                            }
                        }
                    }

                    // With camera or microphone granted, the peer connection is recreated and a
                    // local stream built; createLocalVideoStream itself does nothing unless both
                    // are granted.
                    if(!camDen||!micDen){

                        logAndToast3("Permission granted");
                        reloadWebRTCConnection();
                        createLocalVideoStream();
                    }

                    // connectToServer asks again by itself if a flag is still set and no dialog
                    // was shown.
                    connectToServer();

                } else {

                    // An empty result array is only logged.
                    logAndToast3( "Permission denide");
                }

                return;
            }
        }
    }

    /**
     * Requests all four permissions if any is missing. Otherwise it marks them granted, stops
     * onResume from checking again and connects when no socket exists.
     */
    private void checkAllPermissions(){


        logAndToast4("checkAllPermissions");

        int PERMISSION_ALL = 1;
        String[] PERMISSIONS = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
        };

        if(!PermissionManager.hasPermissions(this, PERMISSIONS)){

            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
        else {

            rfsDen = false;
            exStDen = false;
            micDen = false;
            camDen = false;

            permissionsChecked = true;
            // Null check, because onResume may run this while a socket is already open.
            if(mWebSocketClient == null)connectToServer();

        }
    }

    private void updateSexButton(SexInfo sexInfo, Boolean withText){

        if( withText ){
            String resid = context.getResources().getString(R.string.i_am).toUpperCase();
            sexButton.setText(resid+":");
        }
        sexButton.updateButtonToImgResId(sexInfo.resID);
        logAndToast4("-------------- filterCountryButton.imageHeight "+filterCountryButton.imageHeight);
    }

    private void updateFilterButton(Boolean withText){

        if( withText ){
            String resid = context.getResources().getString(R.string.country);
            this.filterCountryButton.setText(resid.toUpperCase());
        }
        this.filterCountryButton.updateButtonToImgResId(context.getResources().getIdentifier(this.defaultSelectedCountry.emojiFileName , "drawable", context.getApplicationContext().getPackageName()));
        logAndToast4("-------------- filterCountryButton.imageHeight "+filterCountryButton.imageHeight);
    }


    /**
     * Opens the rules screen. The controls are disabled and the window ignores touches until
     * onActivityResult re-enables them; the country and settings screens follow the same pattern.
     */
    private void pushRulesViewController(){


        setEnabledControl(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);



        Intent nextActivityIntent = new Intent(this, RulesActivity.class);
        startActivityForResult(nextActivityIntent, PublicHeaderDef.RulesRequestCode);

        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);



    }

    /**
     * Enables or disables the chat list and the filter, sex and start buttons.
     */
    private void setEnabledControl(boolean b){

        this.chatListView.setEnabled(b);
        this.filterCountryButton.setEnabled(b);
        this.sexButton.setEnabled(b);
        this.btnStart.setEnabled(b);
        this.btnStart.setEnabled(b);

    }

    /**
     * For this screen onActivityResult only re-enables the controls; changed settings reach this
     * activity through the DataObserver and update().
     */
    private void pushSettingsViewController() {

        setEnabledControl(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        Intent nextActivityIntent = new Intent(this, SettingsActivity.class);
        startActivityForResult(nextActivityIntent, PublicHeaderDef.ANOTHER_CODE);


        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
    }


    /**
     * Cycles through the three entries: state 2 steps to 3, equal to the list size, and wraps to
     * 0. The new index is stored under sex before the button and the server are updated.
     */
    private void  sexButtonTapped(){

        sexButton.state++;

        if(sexButton.state == this.sexInfos.size()){
            sexButton.state = 0;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("sex", sexButton.state);
        editor.apply();

        SexInfo sexInfo = this.sexInfos.get(sexButton.state);

        this.updateSexButton(sexInfo, true);
        updSex(sexInfo);

    }

    /**
     * Sends the gender type as extra user data in a UED message; the male and couple entries both
     * carry type 1.
     */
    private void updSex(SexInfo sexInfo){

        JSONObject obj = JsonUtils.putToExtraUserData("Gender", sexInfo.type, this.userInfo, this, true, false);

        String txt = obj.toString();

        this.sendText("UED"+txt);
    }

    /**
     * Builds the JSON payload {"ban_id": N} from the numeric ban id and starts the unban purchase
     * with request code 10001. The payload comes back in the purchase for unbanUserWithPurchase;
     * launch errors are only logged.
     */
    private void buyUnbanClicked(String developerPayload)
    {
        Log.d("logapp1", "buyUnbanClicked button clicked.");

        Log.d("logapp1", "Launching purchase flow for unban.");

        JSONObject tmp = new JSONObject();
        jsonPut(tmp, "ban_id", Integer.parseInt(developerPayload));

        unbanPayload = tmp.toString();
        String payload = unbanPayload;

        try {
            mHelper.launchPurchaseFlow(this, "unban", 10001, mPurchaseFinishedListener, payload);

        } catch (Exception ex) {
            logAndToast5(ex.toString());
        }

    }

    /**
     * The result comes back in onActivityResult as a country code and emoji file name, followed by
     * reloginToRoom.
     */
    private void pushCountryListViewController(){

        setEnabledControl(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        Intent nextActivityIntent = new Intent(this, CountryListActivity.class);
        startActivityForResult(nextActivityIntent, PublicHeaderDef.ListCountryRequestCode);

        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
    }

    // Registration data is stored RC4-encrypted in every folder listed in files.
    private boolean writeDataToExtStorage(){

        // Returns false at once when storage is not granted. Without a user id it only writes a
        // test file to the first folder as a probe. With one it writes the same encrypted JSON to
        // every folder, and the result reflects only the last folder's write.
        logAndToast4("start write data to ext storage");
        boolean isok = false;


        if(exStDen){

            logAndToast4( "do permission again");

            return isok;
        }
        else {

            String storeageRoot = FileUtils.getEnvPath(this);
            if(userInfo.userId.equals(""))
            {
                // The probe file is named data1, so it does not overwrite a stored identity file
                // named data.
                isok = FileUtils.writeFile(storeageRoot + files.get(0) +"/data1", "test", this, false, false);
            }
            else
            {
                JSONObject jsonObject = new JSONObject();
                jsonPut(jsonObject, "UserId", userInfo.userId);
                jsonPut(jsonObject, "Hmac", userInfo.hmac);
                jsonPut(jsonObject, "InitalAddr", userInfo.initalAddr);
                jsonPut(jsonObject, "CreatedAt", userInfo.createdAtStr);

                String filename;
                for(int i=0,foldlen = files.size();i<foldlen;i++){

                    String decr = RC4.encryptData( jsonObject.toString(), rc4Key );
                    filename = files.get(i);
                    isok = FileUtils.writeFile(storeageRoot + filename +"/data", decr, this, false, true);
                }
            }
        }
        return isok;
    }

    /**
     * Without storage permission it asks again and returns false. Otherwise it reads the data file
     * from every folder: each readable copy that decrypts replaces the previous one, so the last
     * good folder in the list wins, and any exception stops the loop. The identity is then written
     * back to all folders, restoring missing copies.
     */
    private boolean readDataFromExtStorage() {

        String filename = "data";
        String jsonString = null;
        logAndToast4("read from ext storage");

        boolean isok = false;
        if (exStDen) {
            logAndToast4( "do permission again");
            checkAllPermissions();
        }
        else{

            String storeageRoot = FileUtils.getEnvPath(this);

            for(int i=0,foldlen = files.size();i<foldlen;i++){

                try {
                    String fullPath = storeageRoot + files.get(i) +"/"+ filename;
                    StringBuilder c = FileUtils.readFile(fullPath,ut8,this);


                    if(c != null) {
                        // A file whose decryption returns null is skipped, keeping any copy read
                        // earlier.
                        String decr = RC4.decryptData(c.toString(), rc4Key);
                        if(decr != null)
                        {
                            jsonString = decr;
                        }
                    }
                } catch (Exception e) {
                    e.toString();
                    break;
                }
            }



            if(jsonString != null){


                try {

                    JSONObject jsonObject = new JSONObject(jsonString);
                    userInfo.userId = jsonObject.getString("UserId");
                    userInfo.hmac = jsonObject.getString("Hmac");
                    userInfo.initalAddr = jsonObject.getString("InitalAddr");
                    // A missing key throws JSONException and leaves isok false, so the caller
                    // registers a new user.
                    userInfo.setCreatedAt(jsonObject.getString("CreatedAt"));

                    registrationJsonObj = jsonObject;
                    isok = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Runs whether or not a copy was read; with no user id yet it only probes storage, so
            // isStorageDenied reflects whether storage is writable.
            isStorageDenied = !writeDataToExtStorage();
        }

        return isok;
    }

    /**
     * Adds a left-aligned system message, optionally clearing the history first. A NETERR message
     * also restores the waiting hint colour, moves the buttons to state 5 and registers the
     * reconnect receiver. Exceptions are logged.
     */
    private void setSysMessageText(String text, PublicHeaderDef.SysMess sysType, boolean clearOld) {

        try {


            if (sysType == PublicHeaderDef.SysMess.NETERR)
            {

                inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);
                animateButtonsToState(5);

                startUpdateNetworkManager();
            }

            if (clearOld && chatMessages!= null) {
                chatMessages.clear();
            }

            ChatMessageInfo messageInfo = new ChatMessageInfo(this);
            messageInfo.setText(text);

            messageInfo.sysType = sysType;
            messageInfo.userType = PublicHeaderDef.UserType.SYS;
            messageInfo.userAlign = PublicHeaderDef.UserAlign.LEFT;
            messageInfo.countryInfo = this.connectedUserCountry;

            if (this.chatMessages.size() > 0) {

                this.compareMessageWithPreMessage(messageInfo);
            }

            this.chatMessages.add(messageInfo);
            this.listAdapter.notifyDataSetChanged();
            this.chatListView.smoothScrollToPosition(this.chatMessages.size() - 1);
        }
        catch (Exception e){

            logAndToast5(e.toString());
        }
    }

    /**
     * Of consecutive messages from the same side, only the newest shows extra info: two
     * left-aligned messages in a row leave the first false and the second true, and a change of
     * side keeps both true.
     */
    private void compareMessageWithPreMessage(ChatMessageInfo messinfo) {

        ChatMessageInfo preMessage = this.chatMessages.get(this.chatMessages.size() - 1);

        if (preMessage.userAlign == messinfo.userAlign) {
            preMessage.showExtInfo = false;
            messinfo.showExtInfo = true;
        } else {
            preMessage.showExtInfo = true;
            messinfo.showExtInfo = true;
        }
    }

    /**
     * Copies non-blank overlay text into inputField and drops focus; blank text changes nothing.
     */
    private void prepareMessageToSend(){

        String messageText = String.valueOf(inputField2.getText());

        if(messageText.trim().length() == 0){
            return;
        }

        inputField.setText(inputField2.getText());
        inputField2.clearFocus();


        hideKeyboard(MainActivity.this);
    }

    /**
     * Sends one typed message; blank text is ignored. A bad-word match also sends SUT{}, but the
     * message still goes out. Both fields are cleared before the message is built. The message is
     * then translated first, or marked state 3 and sent as is.
     */
    private void sendSelfMessageFromTextView(TextView textView){

        String messageText = String.valueOf(textView.getText());

        messageText = messageText.trim();

        if (messageText.length() == 0) {
            return;
        }


        // Skipped until loadRegularBadWords has stored the word list.
        if (BadTextUtils.badWordsRegular != null && BadTextUtils.isBadText(messageText)) {

            logAndToast3("send SUT{}" + BadTextUtils.badWordsByUser[0]);


            sendText("SUT{}");

        }

        inputField.setText("");
        inputField2.setText("");

        hideKeyboard(MainActivity.this);

        ChatMessageInfo messageInfo = new ChatMessageInfo(this);
        messageInfo.idMessage = chatMessages.size();
        messageInfo.userType = PublicHeaderDef.UserType.SELF;
        messageInfo.userAlign = PublicHeaderDef.UserAlign.RIGHT;
        messageInfo.messageText = messageText;
        messageInfo.countryInfo = UserInfo.userCountry;

        Boolean langIsEqual = userInfo.translateFrom.equals(userInfo.translateTo);
        Boolean valid = FilterCountriesAndRemoteConfig.validateMessage(messageText, userInfo);

        logAndToast2( userInfo.isTranslateMessages +"   "+ userInfo.isTranslateMessagesFromOtherSide+"   "+langIsEqual +"     "+ valid);

        // Translation needs either translation flag, different source and target languages, and a
        // message that passes validateMessage.
        if( ( userInfo.isTranslateMessages || userInfo.isTranslateMessagesFromOtherSide ) && !langIsEqual && valid ){

            TranslationService.getSharedInstance().translateTextFormLangToLang(userInfo.translateFrom,userInfo.translateTo, messageInfo, new TranslationService.TranslationServiceInterface() {
                @Override
                public void messageTranslated(ChatMessageInfo messageInfo) {


                    addSelfMessage(messageInfo);
                }

                @Override
                public void messageTranslatedInWatingState(ChatMessageInfo message) {

                    addSelfMessage(message);
                }

                @Override
                public void messageNotTranslated(ChatMessageInfo messageInfo){

                    addSelfMessage(messageInfo);
                }
                @Override
                public void messagePostTranslated(ChatMessageInfo messageInfo){

                    // A message added while waiting is refreshed and sent once its translation
                    // arrives.
                    updateMessageWithInfo(messageInfo);

                }
            }, context);
        }
        else {

            messageInfo.state = 3;
            addSelfMessage(messageInfo);
        }
    }

    /**
     * The message object is already in the list, so a refresh shows the new text; state 1 sends
     * the source text and the translation on two lines.
     */
    private void updateMessageWithInfo(ChatMessageInfo messageInfo){


        listAdapter.notifyDataSetChanged();
        chatListView.smoothScrollToPosition(chatMessages.size() - 1);

        String text = messageInfo.messageText;

        if (messageInfo.state == 1) text = String.format("%s%s%s", messageInfo.messageText,"\n",messageInfo.messageTextTranslated);

        sendSelfTextMessage(text);
    }

    /**
     * Adds the message and sends it unless its state is 2, the waiting state, which
     * updateMessageWithInfo sends later. State 1 sends the source text and translation joined by a
     * newline, e.g. "hi\nsalut".
     */
    private void addSelfMessage(ChatMessageInfo messageInfo){


        if (chatMessages.size() > 0) {

            compareMessageWithPreMessage(messageInfo);
        }

        chatMessages.add(messageInfo);
        listAdapter.notifyDataSetChanged();

        chatListView.smoothScrollToPosition(chatMessages.size() - 1);

        if (messageInfo.state != 2) {

            String text = messageInfo.messageText;

            if (messageInfo.state == 1) text = String.format("%s%s%s", messageInfo.messageText,"\n",messageInfo.messageTextTranslated);

            sendSelfTextMessage(text);
        }
    }

    /**
     * Wire format: CHT{"PairId":N,"Text":"..."}.
     */
    private void sendSelfTextMessage(String text){

        JSONObject jsonSM = new JSONObject();
        jsonPut(jsonSM, "PairId", this.pairId);
        jsonPut(jsonSM, "Text", text);

        sendText( "CHT" + jsonSM.toString());
    }

    /**
     * Resource-id variant: it tolerates a missing list or adapter, has no NETERR handling and sets
     * no country.
     */
    private void setSysMessageText(int text, PublicHeaderDef.SysMess sysType, boolean clearOld) {

        try {

            if (clearOld && chatMessages != null) {

                chatMessages.clear();

            }

            ChatMessageInfo messageInfo = new ChatMessageInfo(this);
            messageInfo.setText(text);
            messageInfo.sysType = sysType;
            messageInfo.userType = PublicHeaderDef.UserType.SYS;
            messageInfo.userAlign = PublicHeaderDef.UserAlign.LEFT;

            if ( this.chatMessages != null) {

                if ( this.chatMessages.size() > 0) {

                    this.compareMessageWithPreMessage(messageInfo);
                }
                this.chatMessages.add(messageInfo);
            }

            if ( this.listAdapter!= null) {
                this.listAdapter.notifyDataSetChanged();

                this.chatListView.smoothScrollToPosition(this.chatMessages.size() - 1);
            }

        }
        catch (Exception e){

            logAndToast5(e.toString());
        }
    }

    /**
     * Incoming chat text may carry a translation on further lines, and a single line is shown as
     * is. With several lines, the middle line becomes the main text and the first line the
     * translated text, state 1. For example "hi\nsalut" splits into two parts, index 2/2 = 1, so
     * "salut" is the main text and "hi" the translated one.
     */
    private void addUserMessage(String messageText) {

        String[] messages = messageText.split("\n");

        String s = messages[0];
        ChatMessageInfo messageInfo = new ChatMessageInfo(this);
        messageInfo.setText(s);
        messageInfo.userType = PublicHeaderDef.UserType.OTHER;
        messageInfo.userAlign = PublicHeaderDef.UserAlign.LEFT;
        messageInfo.countryInfo = this.connectedUserCountry;
        if(messages.length > 1){

            int divider = (int)messages.length/2;
            String tMessageText = messages[divider];
            messageInfo.messageTextTranslated = s;
            messageInfo.messageText = tMessageText;
            messageInfo.state = 1;
        }

        if (this.chatMessages.size() > 0) {

            this.compareMessageWithPreMessage(messageInfo);
        }

        this.chatMessages.add(messageInfo);
        this.listAdapter.notifyDataSetChanged();
        this.chatListView.smoothScrollToPosition(this.chatMessages.size() - 1);

    }

    /**
     * Topmost layer for popups, spinners and the online count; it takes focus and shares its
     * layout params with linLayoutUI3.
     */
    private void createPopUpView(){

        linLayoutPopup = new FrameLayout(this);
        linLayoutPopup.setFocusableInTouchMode(true);
        linLayoutPopup.setFocusable(true);

        addContentView(linLayoutPopup, linLayoutParamBackgroundPopUp);
    }

    /**
     * Empties the report stack. If PopUpManager allows, it replaces any popup with the update
     * screen, whose button opens originInfo.url in a browser.
     */
    private void showUpdateView() {
        if (reportedImages != null) {
            logAndToast4("clear reportedImages");
            reportedImages.clear();
        }
        if (checkPopupPriority()) {
            removeCustomPopUpViews();
            logAndToast3("show ban information");
            targetPopup = new UpdateAppView(this, context, originInfo, new UpdateAppView.UpdateAppViewInteface() {
                @Override
                public void updateAppClick(String url) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(originInfo.url));
                        startActivity(browserIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void reasonLinkClick() {
                }
            });
            ViewGroup.LayoutParams banInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linLayoutPopup.addView(targetPopup, banInfoParam);
        }
    }

    /**
     * Shows the low-picture popup only when no other popup is up; its OK button resets the
     * connection step and starts searching again.
     */
    private void showBadUserFrameView(int score, Bitmap bitmap, int timeStep) {

        if (targetPopup == null) {
            targetPopup = new BadUserFrameView(this, context,bitmap, new BadUserFrameView.BadUserFrameInteface() {
                @Override
                public void okClick() {
                    removeCustomPopUpViews();
                    userInfo.currentConnectionStep = 0;
                    startTranslation(null);
                }

            }, timeStep);
            ViewGroup.LayoutParams banInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linLayoutPopup.addView(targetPopup, banInfoParam);

            // Only VideoCapturerAndroid1 reports camera activity; the fallback capturer shows the popup alone.
            if (!(localVideoCapturer instanceof VideoCapturerAndroid1)) return;
            VideoCapturerAndroid1 localVideoCapturerRef = (VideoCapturerAndroid1) localVideoCapturer;

            // Camera activity above the threshold restarts the popup countdown once
            localVideoCapturerRef.setCameraActivityCallback(new VideoCapturerAndroid1.CameraFrameActivity() {
                @Override
                public void cameraActivityStatusFrameReady(int statusScore) {
                    // The capturer calls back off the UI thread, so the check runs there through
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (statusScore > userInfo.badUserPopupActivityInfo.pictureTracehold) {
                                if (targetPopup != null && targetPopup instanceof BadUserFrameView) {
                                    BadUserFrameView badUserFrameViewRef = (BadUserFrameView) targetPopup;
                                    badUserFrameViewRef.resetCountdownTime();
                                    localVideoCapturerRef.setCameraActivityCallback(null);
                                }
                            }
                        }
                    });
                }
            }, -1);
        }
    }

    /**
     * Removes the current popup, if any, and clears targetPopup so another may show.
     */
    private void removeCustomPopUpViews() {
        if (targetPopup != null) {
            linLayoutPopup.removeView(targetPopup);
            targetPopup = null;
        }
    }

    /**
     * Marks permissions as handled, so onResume does not ask again while the dialog is up. The
     * positive button opens app settings and lets the next onResume check again; the negative
     * button and cancelling ask again immediately.
     */
    private void showSettingAlertWithMessage(String message) {
        permissionsChecked = true;
        new MaterialDialog.Builder(this)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        openSettings();
                        permissionsChecked = false;
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        permissionsChecked = false;
                        checkAllPermissions();
                    }
                })
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        checkAllPermissions();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .title(message)
                .backgroundColor(Color.WHITE)
                .titleColor(PublicHeaderDef.TEXT_COLOR_87)
                .positiveColor(PublicHeaderDef.TEXT_COLOR_OTHER_USER)
                .positiveText(R.string.nastroiki_prilozhieniia)
                .show();
    }

    /**
     * Opens this app's system settings page in a new task; failures are printed.
     */
    private void openSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAlertWithMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setMessage(message);
        dialog.show();
    }

    /**
     * Lets PopUpManager decide whether a new popup may replace targetPopup.
     */
    private boolean checkPopupPriority() {
        return PopUpManager.checkPopupPriority(targetPopup);
    }

    /**
     * Asks PopUpManager first, then takes a remote screenshot, or a black square before any frame,
     * scales it to a BITMAP_SIZE square and opens the report popup with it.
     */
    private void showReportAbuseView() {
        if (checkPopupPriority()) {
            logAndToast4("show showReportAbuseView");
            logAndToast4("get Frame is ready");

            Bitmap bitmap;
            Bitmap.Config conf = Bitmap.Config.ARGB_8888;
            // Without a remote frame yet, report a black picture
            if (!firstRemoteFrameIsAdded) {
                bitmap = Bitmap.createBitmap(PublicHeaderDef.BITMAP_SIZE, PublicHeaderDef.BITMAP_SIZE, conf);
                bitmap.eraseColor(Color.argb(255, 0, 0, 0));
            } else {
                bitmap = remoteRender.getScreenshot();
            }
            bitmap = BitmapUtils.scaleBitmap(bitmap, PublicHeaderDef.BITMAP_SIZE, PublicHeaderDef.BITMAP_SIZE);
            addReportAbusePopupWithBitmap(bitmap);
        }
    }

    /**
     * Keeps the pairId of this moment for the report. Yes removes the popup and sends the report;
     * No only removes it. Both recycle the bitmap, which cannot be used afterwards.
     */
    private void addReportAbusePopupWithBitmap(Bitmap bitmap) {
        storedAbuseId = pairId;
        final Bitmap finalBitmap = bitmap;
        targetPopup = new ReportAbuseView(context, this, bitmap, new ReportAbuseView.ReportInteface() {
            @Override
            public void yesClicked(ReportAbuseView view) {
                linLayoutPopup.removeView(view);
                targetPopup = null;

                sendAbuseReporBitmapToServer(finalBitmap);

                bitmap.recycle();
            }

            @Override
            public void noClicked(ReportAbuseView view) {
                linLayoutPopup.removeView(view);
                targetPopup = null;
                linLayoutPopup.removeView(view);

                bitmap.recycle();
            }
        });
        ViewGroup.LayoutParams reportAbuseInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linLayoutPopup.addView(targetPopup, reportAbuseInfoParam);
    }

    /**
     * Replaces any popup with the ban information; buying the unban uses the BanId from the login
     * response, and the reason link opens the rules.
     */
    private void showBanView(final JSONObject jsonObject) {
        removeCustomPopUpViews();
        logAndToast3("show ban information");
        targetPopup = new BanInformationView(this, context, jsonObject, new BanInformationView.BanInteface() {
            @Override
            public void removeBanClick() {
                logAndToast4("remove ban clicked - class is main activity");
                try {
                    buyUnbanClicked(jsonObject.getString("BanId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void reasonLinkClick() {
                pushRulesViewController();
            }
        });
        ViewGroup.LayoutParams banInfoParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linLayoutPopup.addView(targetPopup, banInfoParam);
    }

    /**
     * Messages sent while there is no socket are dropped after logging; every server command is a
     * three-letter prefix followed by JSON.
     */
    private void sendText(String str) {
        if (mWebSocketClient == null) {
            logAndToast4("socket is null");

        } else
            mWebSocketClient.sendText(str);
    }


    /**
     * Registers, once, a receiver for connectivity changes that calls connectToServer whenever the
     * reported network state is CONNECTED.
     */
    private void startUpdateNetworkManager() {
        try {
            logAndToast4("------------- startUpdateNetworkManager");
            if (br == null) {
                // Reconnects to the server whenever the network becomes connected
                br = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        NetworkInfo.State state = null;
                        NetworkInfo info = intent.getExtras().getParcelable("networkInfo");
                        if (info != null) state = info.getState();

                        if (state == NetworkInfo.State.CONNECTED)
                            connectToServer();
                    }
                };
                IntentFilter x = new IntentFilter();
                x.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(br, x);
            }
        } catch (Exception e) {
            logAndToast5(e.toString());
        }
    }


    /**
     * POSTs to the register endpoint without a body. The response's identity fields go to userInfo
     * and are saved to storage, and login follows. Errors are only logged, which leaves the user
     * without an identity until the next connect.
     */
    private void registerNewUser() {
        logAndToast5("start register user");
        if (queue == null)
            queue = Volley.newRequestQueue(this);
        String url = PublicHeaderDef.API_CHAT_URL + "register";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            registrationJsonObj = new JSONObject(response);
                            userInfo.userId = registrationJsonObj.getString("UserId");
                            userInfo.hmac = registrationJsonObj.getString("Hmac");
                            userInfo.initalAddr = registrationJsonObj.getString("InitalAddr");
                            userInfo.setCreatedAt(registrationJsonObj.getString("CreatedAt"));
                            writeDataToExtStorage();
                            loginWithRoom(defaultRoom);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logAndToast4(error.toString());
            }
        }
        );
        queue.add(stringRequest);

    }

    /**
     * HTTP login. The argument is replaced by the room mapped from defaultSelectedCountry, and the
     * stored identity plus OriginId, FirstLogin and Room is posted. A response with ChatAddr leads
     * to the websocket; one without it shows the update screen for viewPosition 1 or the ban
     * screen otherwise. Without an identity nothing is sent.
     */
    private void loginWithRoom(String def) {
        String roomName = FilterCountriesAndRemoteConfig.getRoomByCountryCode(defaultSelectedCountry.countryCode.toUpperCase());
        logAndToast5("--- login to default room = " + def + "  new room = " + roomName + "   " + defaultSelectedCountry.countryCode);
        defaultRoom = roomName;

        String url;
        def = defaultRoom;
        if (registrationJsonObj != null) {
            try {
                registrationJsonObj.put("OriginId", PublicHeaderDef.ORIGIN_ID);
                registrationJsonObj.put("FirstLogin", true);
                registrationJsonObj.put("Room", def);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (queue == null)
                queue = Volley.newRequestQueue(this);
            url = PublicHeaderDef.API_CHAT_URL + "login";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        String newStr = null;
                        // Reinterprets the response text, read as ISO-8859-1, as UTF-8
                        try {
                            newStr = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        loginJsonObj = new JSONObject(newStr);
                        // userInfo and originInfo are refreshed from this response before
                        // reconnectWebSockets reads originInfo.viewPosition.
                        initUserInfoType();
                        initOriginInfo();
                        isConnecting = false;
                        if (loginJsonObj.has("ChatAddr")) {
                            defaultRoom = loginJsonObj.getString("Room");
                            String initalAdress = loginJsonObj.getString("ChatAddr");
                            reconnectWebSockets(initalAdress);
                        } else {
                            logAndToast4("not connected, is ban, show ban view");
                            if (originInfo.viewPosition == 1)
                                showUpdateView();
                            else
                                showBanView(loginJsonObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    logAndToast4(error.toString());
                    // An HTTP failure shows the network-error message, which registers the
                    // reconnect receiver, and sets the online count to 0.
                    enableLoadingAnimation(0);
                    setSysMessageText(context.getResources().getString(R.string.no_active_internet_connections), PublicHeaderDef.SysMess.NETERR, true);
                    onlineUsersView.updateViewWithCount(0);
                    onlineUsersView.measure(0, 0);
                    onlineUsersViewLayoutParams.leftMargin = animationLinLayoutParam.width / 2 - onlineUsersView.getMeasuredWidth() / 2;
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The body is the JSON text as bytes in the platform default charset.
                    String httpPostBody = registrationJsonObj.toString();
                    logAndToast4("---------");
                    return httpPostBody.getBytes();
                }

            };

            queue.add(stringRequest);
        } else {
            logAndToast5("-------------------- error 98");
        }

    }

    /**
     * Stores the chosen country and moves the buttons to state 0. If the country maps to the
     * current room, only a FIL message is sent. Otherwise the stream is closed and the HTTP login
     * repeated, which leads to a new socket for the new room.
     */
    private void reloginToRoom() {
        SharedPreferences.Editor prefEdit2 = sharedPref.edit();
        prefEdit2.putString("countryCode", defaultSelectedCountry.countryCode);
        prefEdit2.apply();

        logAndToast4("start relogin to room");
        animateButtonsToState(0);

        String newRoom = FilterCountriesAndRemoteConfig.getRoomByCountryCode(defaultSelectedCountry.countryCode.toUpperCase());

        if (defaultRoom.equals(newRoom)) {
            logAndToast4("not relogin - only apply country filter");
            applyCountryFilter();
        } else {
            defaultRoom = newRoom;
            closeStream();
            logAndToast4("relogin to new room " + defaultRoom);

            loginWithRoom(defaultRoom);
        }
        updateFilterButton(true);
    }

    /**
     * Wire format: FIL{"Country":"XX"}; the overload below sends a given code instead of the
     * selected one.
     */
    private void applyCountryFilter() {
        logAndToast4("apply country filter");
        JSONObject jsonObject = new JSONObject();
        jsonPut(jsonObject, "Country", defaultSelectedCountry.countryCode);
        Log.w("logapp1", "FIL" + jsonObject.toString());
        sendText("FIL" + jsonObject.toString());
    }

    private void applyCountryFilter(String cc) {
        logAndToast4("apply country filter");
        JSONObject jsonObject = new JSONObject();
        jsonPut(jsonObject, "Country", cc);
        Log.w("logapp1", "FIL" + jsonObject.toString());
        sendText("FIL" + jsonObject.toString());
    }

    /**
     * Closes any current connection and creates a new one with the current ICE server list,
     * observed by the shared pcObserver; the partner's translation flag and the remote-block flag
     * are reset for the new pairing.
     */
    private void reloadWebRTCConnection() {
        isDisRemUserAudioAndVideo = false;
        logAndToast4("reload1WebRTCConnection");
        closePC();
        logAndToast4("reload1WebRTCConnection peerConnection recr");

        List<PeerConnection.IceServer> iceServer = signalingParams.iceServers;
        logAndToast4(iceServer.get(iceServer.size() - 1).toString());

        peerConnection = peerConnectionFactory.createPeerConnection(signalingParams.iceServers, SignalingParams.defaultInstance().pcConstraints,
                pcObserver);
        logAndToast4("init peerConnection end");
        userInfo.isTranslateMessagesFromOtherSide = false;
        logAndToast4("reload1WebRTCConnection end");
    }

    /**
     * Sends REU{"PairId":N} with the stored pair id and recycles the bitmap.
     */
    private void sendAbuseReporBitmapToServer(Bitmap bitmap) {
        BitmapUtils.bitmapToBase64(bitmap);

        JSONObject jsabuse = new JSONObject();
        jsonPut(jsabuse, "PairId", storedAbuseId);
        sendText("REU" + jsabuse.toString());

        bitmap.recycle();

        // Skip to the next partner if the reported one is still connected
        if (storedAbuseId == pairId)
            sendText("NXT{}");
    }

    /**
     * Builds a PIC message: Pic holds the compressed picture as base64, and the bitmap is recycled
     * right after. With isText, Quotes carries the user's bad words as an encrypted JSON array and
     * the word list is reset. With isReportedPic, a non-empty report stack goes in ReportPics;
     * without it, ReportPics is "[]".
     */
    private void sendBitmapToServer(Bitmap bitmap, boolean isText, boolean isReportedPic) {
        logAndToast4(" with text ---- + " + isText);
        String encoded = BitmapUtils.compressBitmapAndPackToBase64(bitmap);

        bitmap.recycle();
        JSONObject jspic = new JSONObject();
        jsonPut(jspic, "Pic", encoded);
        if (isText) {

            JSONArray mJSONArray = new JSONArray(Arrays.asList(BadTextUtils.badWordsByUser));
            logAndToast3("isText from sendBitmapToServer func" + mJSONArray.toString());
            String enc = RC4.encryptData(mJSONArray.toString(), rc4KeyBadWords);
            jsonPut(jspic, "Quotes", enc);
            BadTextUtils.badWordsByUserList = new ArrayList<>();
        }
        if (isReportedPic) {
            if (reportedImages.size() > 0) {
                JSONArray mJSONArray = new JSONArray(reportedImages);
                logAndToast3("isReportedPic from sendBitmapToServer func" + mJSONArray.toString());
                jsonPut(jspic, "ReportPics", mJSONArray.toString());
            }
        } else
            jsonPut(jspic, "ReportPics", "[]");

        String scstring = "PIC" + jspic.toString();
        logAndToast3(scstring);
        sendText(scstring);
    }

    /**
     * After 3,000,000 ms (50 minutes) it asks the server for fresh TURN credentials with GTC{};
     * the TUC reply starts this timer again, so it repeats as long as replies come.
     */
    private void startRefreshCredentialsTimer() {
        logAndToast4("startRefreshCredentialsTimer");
        Handler updateConversationHandler = new Handler();
        updateConversationHandler.postDelayed(new Runnable() {
            public void run() {
                logAndToast4("startRefreshCredentialsTimer end handler send GTC{}");
                sendText("GTC{}");
            }
        }, 3000000);
    }

    /**
     * Updates the shared user from the login response, shows the sex button and restores its
     * stored index.
     */
    private void initUserInfoType() {
        userInfo = UserInfo.specifyUser(loginJsonObj, userInfo, this);
        userInfo.specifyDisCountiresForTrans();
        sexButton.setVisibility(View.VISIBLE);
        int sex = sharedPref.getInt("sex", 0);
        sexButton.state = sex;
        updateSexButton(sexInfos.get(sex), true);
    }

    private void initOriginInfo() {
        originInfo = OriginInfo.specifyOriginInfo(loginJsonObj, originInfo);
    }

    /**
     * originInfo.viewPosition 0 shows the update screen instead of connecting, and a cleared
     * isReconnect stops everything. An existing socket is only disconnected: onDisconnected then
     * clears it and repeats the HTTP login, which calls here again with no socket. That second
     * call creates the new socket with a 5-second connect timeout.
     */
    private void reconnectWebSockets(String theWebSocketAdress) {
        logAndToast4("---------- connect websocket adress " + theWebSocketAdress );

        if (originInfo.viewPosition == 0) {
            showUpdateView();
        } else {
            if (isReconnect) {

                if (mWebSocketClient != null) {
                    mWebSocketClient.disconnect();
                } else {

                    enableLoadingAnimation(1);

                    // validate the address before creating the socket
                    try {
                        new URI(theWebSocketAdress);
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                        return;
                    }

                    webSocketFactory.setConnectionTimeout(5000);

                    try {
                        mWebSocketClient = webSocketFactory.createSocket(theWebSocketAdress);
                        mWebSocketClient.addListener(new WebSocketAdapter() {
                            @Override
                            public void onTextMessage(WebSocket websocket, String message) throws Exception {

                                // Listener callbacks run on the socket's thread; each message is
                                // handled on the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Three-letter command, then JSON, e.g.
                                            // PUS{"Online":5}. A message shorter than three
                                            // characters throws and falls into the outer catch,
                                            // which closes the stream.
                                            String wrd = message.substring(0, 3);
                                            String messagewowrd = message.substring(3, message.length());
                                            JSONObject json = null;
                                            try {
                                                json = new JSONObject(messagewowrd);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            // Payloads that are not JSON are skipped.
                                            if (json != null) {
                                                logAndToast4("message from the server wrd is " + wrd);
                                                logAndToast4("message from the server message is " + messagewowrd);
                                                // Login reply. The id-clash result shows error 4 and
                                                // stops automatic reconnects. Anything else marks
                                                // the user logged in, reapplies a non-empty country
                                                // choice through reloginToRoom and sends the dialog
                                                // data.
                                                if (wrd.equals("LGR") && json.has("Result")) {
                                                    int resultID = json.getInt("Result");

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

                                                        if (!defaultSelectedCountry.countryCode.equals("")) {
                                                            logAndToast4("apply country filter from pus");

                                                            reloginToRoom();
                                                        } else {
                                                            logAndToast4("not apply country filter from pus");
                                                        }

                                                        sendUDDMessage();
                                                    }
                                                }

                                                if (wrd.equals("TUC") && json.has("User")) {//refresh credentials

                                                    // Fresh TURN credentials replace the old ones, and
                                                    // the stream is closed so the next connection uses
                                                    // them; the refresh timer restarts.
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
                                                    // Online count, recentred after the view is measured
                                                    // again.
                                                    onlineUsersView.updateViewWithCount(json.getInt("Online"));
                                                    onlineUsersView.measure(0, 0);
                                                    onlineUsersViewLayoutParams.leftMargin = (animationLinLayoutParam.width / 2) - (onlineUsersView.getMeasuredWidth() / 2);
                                                }

                                                if (wrd.equals("CHT") && chatMessages != null) {
                                                    addUserMessage(json.getString("Text"));
                                                }

                                                if (wrd.equals("STT")) {
                                                    String token = json.getString("Token");
                                                    // Token used by the translation service.
                                                    TranslationService.getSharedInstance().setMicrosoftToken(token);
                                                }

                                                if (wrd.equals("REN")) { // keep a screenshot in the report stack

                                                    Bitmap myImage;

                                                    // While paused, the screenshot from onPause is used
                                                    // instead of a live one.
                                                    if (mIsPaused) {
                                                        logAndToast3("GEP in a pause");

                                                        myImage = preparedBitmap;
                                                    } else {
                                                        logAndToast3("GEP in active");

                                                        myImage = localRender.getScreenshot();
                                                    }

                                                    // The bitmap must be compressed before recycle
                                                    // below. Once recycled, its pixels can no longer be
                                                    // read. The prepared bitmap stays for the next command.
                                                    String screenShot = BitmapUtils.compressBitmapAndPackToBase64(myImage);

                                                    if (myImage != null && myImage != preparedBitmap) myImage.recycle();

                                                    reportedImages.add(screenShot);
                                                    if (reportedImages.size() > PublicHeaderDef.REP_PIC_STACK) {
                                                        reportedImages.remove(0);
                                                    }
                                                }

                                                if (wrd.equals("GEP")) {

                                                    // Server request for a current local picture;
                                                    // GetQuotes and GetReportPics choose what else goes
                                                    // with it.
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
                                                    if (json.has("GetQuotes")) {
                                                        qout = json.getBoolean("GetQuotes");
                                                    }
                                                    if (json.has("GetReportPics")) {
                                                        reppic = json.getBoolean("GetReportPics");
                                                    }
                                                    // Nothing is sent when no picture is available.
                                                    if (myImage != null) {
                                                        sendBitmapToServer(myImage, qout, reppic);
                                                    }
                                                }

                                                // Partner left: the self-country chance is rolled,
                                                // the input cleared, the stream closed and the noise
                                                // shown. If a search is still open, the searching
                                                // message appears, chatting is disabled and the
                                                // buttons go to state 4; otherwise the welcome
                                                // message returns.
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


                                                    // Candidates arriving before a peer connection
                                                    // exists are dropped.
                                                    if (peerConnection != null) {
                                                        peerConnection.addIceCandidate(candidate);
                                                    }
                                                }

                                                if (json.has("PairId")) //for BGD
                                                {
                                                    // Read before the command checks below, so BGD and
                                                    // the others see the new pair id.
                                                    pairId = json.getInt("PairId");
                                                }

                                                if (wrd.equals("BGD")) //user has connected
                                                {
                                                    // New partner: record their country, choose hosted
                                                    // servers by pair id, rebuild the peer connection
                                                    // and local stream, and check the local picture.
                                                    // BlFrame is read after the rebuild, because the
                                                    // rebuild clears isDisRemUserAudioAndVideo.
                                                    logAndToast3("recive BGD");

                                                    connectedUserCountry = FilterCountriesAndRemoteConfig.getCountryInfoByCountryCode(json.getString("Country"));

                                                    SignalingParams.changeListOfHostedServersByPairId(pairId);
                                                    reloadWebRTCConnection();
                                                    createLocalVideoStream();

                                                    checkNextFrame();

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

                                                // A message with Msg is only logged; Master is
                                                // looked at only in messages without it.
                                                if (json.has("Msg")) {
                                                    logAndToast4("connected is success");

                                                    if (json.get("Msg").equals("Success")) {
                                                        logAndToast3("Msg equal to succ");
                                                    }

                                                } else if (json.has("Master")) {

                                                    // The master creates an offer; SDPObserver then sets
                                                    // it locally and sends it in WRD. The other side
                                                    // waits for that WRD and answers.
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

                                                    // The partner's hasStream flag toggles the no-camera
                                                    // label.
                                                    if (!json.getJSONObject("Data").getBoolean("hasStream")) {
                                                        hasRemoteVideoLabel.setVisibility(View.VISIBLE);
                                                    } else {
                                                        hasRemoteVideoLabel.setVisibility(View.INVISIBLE);
                                                    }

                                                    logAndToast3("recive WRD");

                                                    String sdpText = json.getJSONObject("Data").getJSONObject("description").getString("sdp");
                                                    String sdpType = (String) json.getJSONObject("Data").getJSONObject("description").get("type");

                                                    // The received description is edited to prefer the
                                                    // video codec and, when enabled, to limit bandwidth
                                                    // before it is applied.
                                                    sdpText = PeerConnectionUtils.preferCodec(sdpText, PREFER_VIDEO_CODEC, false);

                                                    if (isLimitBandwidth) {
                                                        sdpText = PeerConnectionUtils.limitBandWidth(sdpText);
                                                    }

                                                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdpType), sdpText);

                                                    logAndToast3("setRemoteDescription");


                                                    if (peerConnection != null) {
                                                        // Only the first remote description of a pairing
                                                        // schedules the connected UI. 300 ms later, if the
                                                        // dialog is still open, the noise hides, the
                                                        // connected message with the partner country
                                                        // appears, the buttons go to state 3 and chat is
                                                        // enabled.
                                                        if (peerConnection.getRemoteDescription() == null) {

                                                            Handler handler = new Handler();

                                                            handler.postDelayed(new Runnable() {
                                                                public void run() {

                                                                    if (dialogIsOpened) {
                                                                        imageView.setVisibility(View.INVISIBLE);


                                                                        logAndToast3("setRemoteDescription process");
                                                                        // The country name is left out when it is empty or
                                                                        // equals the all-countries label.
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

                                                        peerConnection.setRemoteDescription(sdpObserver, sdp);
                                                    } else {
                                                        // No peer connection yet: one is created and the
                                                        // master sends a new offer; this description itself
                                                        // is not applied.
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

                                            // Any error while handling a message closes the
                                            // stream.
                                            closeStream();
                                            logAndToast5(e.toString());

                                        }
                                    }
                                });

                            }

                            // Socket open. The login object from the HTTP response is extended
                            // with identity, origin, version and storage status in ExtraUserData,
                            // and with the translate flag and language in DialogData, then sent.
                            // Its Country field sets the user's country, the default filter
                            // country, the filter button visibility and the chance flag before the
                            // welcome message.
                            @Override
                            public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        logAndToast4("WebsocketOpened");
                                        animateButtonsToState(0);
                                        enableLoadingAnimation(0);

                                        // Same object as loginJsonObj, so these puts change it
                                        // too.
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

                                                extraUserData = JsonUtils.putToExtraUserData("storagePermissionStatus", 0, userInfo, context, false, false).toString();
                                            }

                                            JsonUtils.putBooleanToDialogUserData("translate", userInfo.isTranslateMessages, userInfo, context, false, false);
                                            String dialogData = JsonUtils.putStringToDialogUserData("language", userInfo.translateFrom, userInfo, context, false, false).toString();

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

                                        // ZZ is used when the login response has no Country.
                                        String ccode = "ZZ";
                                        try {
                                            ccode = loginToWs.getString("Country");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        UserInfo.userCountry = FilterCountriesAndRemoteConfig.getCountryInfoByCountryCode(ccode);

                                        if (!FilterCountriesAndRemoteConfig.findCountryInfoByCountryCode(ccode))
                                            UserInfo.userCountry = FilterCountriesAndRemoteConfig.findCountryCodeAndAddIfNotFound(ccode);

                                        String countryCodeShared = sharedPref.getString("countryCode", "notf");

                                        // notf means no country was ever stored, so the user's own
                                        // country becomes the filter.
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

                                        // These depend on the room and country set just above.
                                        userInfo.specifyBadUserPopupActivityInfo();
                                        userInfo.specifyDisCountiresForTrans();

                                        if (!userInfo.isHideFilterButton) {
                                            setFilterButtonVisibility(View.VISIBLE);
                                            updateChatListParamOnly();
                                        } else {
                                            setFilterButtonVisibility(View.INVISIBLE);
                                            updateChatListParamOnly();
                                        }

                                        setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);

                                        sendText(loginStr);
                                    }
                                });
                            }

                            @Override
                            public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {

                                // The URI is only logged on the socket thread; the reset and a
                                // fresh HTTP login run on the UI thread, so each disconnect leads
                                // to a new login and socket while the login succeeds.
                                logAndToast4("Connection onDisconnected to " + websocket.getURI());

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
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
                                        // A failed connect only resets state; no new attempt
                                        // starts from here.
                                        resetConfig();
                                        isLoggedIn = false;
                                        isConnecting = false;
                                    }
                                });
                            }
                        });
                        mWebSocketClient.connectAsynchronously();

                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Capture size and frame rate chosen by getBestVideoFormat.
     */
    private static class VideoFormatCamera {
        private int width;
        private int height;
        private int frameRate;

        private VideoFormatCamera(int width, int height, int frameRate) {
            this.width = width;
            this.height = height;
            this.frameRate = frameRate;
        }
    }

    /**
     * Needs camera and microphone both granted. The first call creates the capturer,
     * VideoCapturerAndroid1 on the front camera or an enumerator capturer if that fails, creates
     * the video and audio tracks and starts capture; later calls reuse them. Every call wraps the
     * tracks in a new local media stream and adds it to the current peer connection.
     */
    private void createLocalVideoStream() {
        logAndToast4( "start create new videostream");
        if (!camDen && !micDen) {

            logAndToast4( "start create new videostream, camDen is false");

            if (localVideoCapturer == null) {

                if (Build.VERSION.SDK_INT >= 21) {
                    cameraEnumerator = new Camera2Enumerator(this);
                } else {
                    cameraEnumerator = new Camera4Enumerator(false);
                }

                try {
                    // This capturer is built from Camera4Enumerator's front camera name; only the
                    // fallback updates mDeviceName.
                    localVideoCapturer = new VideoCapturerAndroid1(getDeviceName(true, new Camera4Enumerator()), null, false);
                } catch (Exception e) {
                    logAndToast5("--------------------- " + e.toString());
                    localVideoCapturer = createCameraCapturer(cameraEnumerator);
                }

                try {
                    localVideoSource = peerConnectionFactory.createVideoSource(localVideoCapturer);
                    localVideoTrack = peerConnectionFactory.createVideoTrack(VIDEO_TRACK_ID, localVideoSource);

                    // The format is chosen for mDeviceName on the enumerator picked above.
                    VideoFormatCamera formatCamera = getBestVideoFormat(cameraEnumerator);
                    localVideoCapturer.startCapture(formatCamera.width, formatCamera.height, formatCamera.frameRate);

                    localVideoTrack.addRenderer(new VideoRenderer(localRender));


                    MediaConstraints audioConstraints = SignalingParams.defaultInstance().audioConstraints;

                    AudioSource audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
                    localAudioTrack = peerConnectionFactory.createAudioTrack(AUDIO_TRACK_ID, audioSource);
                    // hasStream is true only if every step in this block succeeded.
                    hasStream = true;

                } catch (Exception e) {
                    hasStream = false;
                }

                if (localVideoTrack != null) localVideoTrack.setEnabled(true);
                if (localAudioTrack != null) localAudioTrack.setEnabled(true);
            }

            // A new stream is needed because closePC removes and forgets the previous one.
            localMediaStream = peerConnectionFactory.createLocalMediaStream(LOCAL_MEDIA_STREAM_ID);

            if (localVideoTrack != null) localMediaStream.addTrack(localVideoTrack);
            if (localAudioTrack != null) localMediaStream.addTrack(localAudioTrack);

            if (peerConnection != null) {
                peerConnection.addStream(localMediaStream);
            }

            logAndToast4( "start create new videostream end");
        }
    }


    /**
     * Shows the camera spinner, picks the camera facing the other way, adapts the capture format
     * to it and asks the capturer to switch. Completion flips mirroring, and both completion and
     * error hide the spinner. Only a CameraVideoCapturer can switch.
     */
    private void switchCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (localVideoCapturer != null) {
                    spinnerCameraSwitch.setVisibility(View.VISIBLE);
                    if (localVideoCapturer instanceof CameraVideoCapturer) {
                        Log.d("logapp1", "Switch camera");
                        // pick the camera on the other side and adapt the capture format to it
                        if (cameraEnumerator != null) {
                            // Mirrored means the front camera is in use, so the back camera is
                            // looked up, and the other way round.
                            mDeviceName = getDeviceName(isMirroredCamera ? false : true, cameraEnumerator);

                            VideoFormatCamera formatCamera = getBestVideoFormat(cameraEnumerator);

                            localVideoCapturer.changeCaptureFormat(formatCamera.width, formatCamera.height, formatCamera.frameRate);
                        }

                        CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) localVideoCapturer;
                        cameraVideoCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                            @Override
                            public void onCameraSwitchDone(boolean success) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinnerCameraSwitch.setVisibility(View.INVISIBLE);
                                        isMirroredCamera = !isMirroredCamera;
                                        localRender.setMirror(isMirroredCamera);
                                    }
                                });

                            }

                            @Override
                            public void onCameraSwitchError(String errorDescription) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        spinnerCameraSwitch.setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        });
                    } else {
                        Log.d("logapp1", "Will not switch camera, video caputurer is not a camera");
                    }
                }
            }
        });

    }

    /**
     * Removes the local stream, closes and disposes the peer connection and nulls both fields;
     * capturer and tracks stay for the next connection.
     */
    private void closePC() {
        logAndToast4( "reload1WebRTCConnection");
        if (peerConnection != null) {
            try {
                peerConnection.removeStream(localMediaStream);
                localMediaStream = null;

                peerConnection.close();
                peerConnection.dispose();
                peerConnection = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * GETs the encrypted word list, decrypts it with rc4KeyBadWords and stores the JSON array as
     * strings in BadTextUtils.badWordsRegular. Text that does not parse gives an empty array, and
     * entries that fail to read stay null. Errors are only logged.
     */
    private void loadRegularBadWords() {
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }

        final String url = PublicHeaderDef.API_URL_REGULAR_BAD_WORDS;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Parse and handle the json response

                        String decr = RC4.decryptData(response, MainActivity.rc4KeyBadWords);

                        JSONArray json1 = null;
                        try {
                            json1 = new JSONArray(decr);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String[] boolArray = new String[]{};
                        if (json1 != null) {
                            boolArray = new String[json1.length()];
                        }

                        if (json1 != null) {
                            for (int i = 0; i < json1.length(); i++) {
                                try {
                                    boolArray[i] = json1.getString(i);
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }

                        BadTextUtils.badWordsRegular = boolArray;
                        logAndToast4("loadRegularBadWords ok");
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //Handle error
                        logAndToast4(error.toString());
                    }
                });

        queue.add(stringRequest);
    }

    /**
     * Starts from 640 by 480 at 30 fps. Among the camera's formats it prefers exact 4:3 sizes,
     * takes the one closest to a MAX_CAM_W square, then the frame rate range closest to
     * MAX_CAM_FPS, using its max. For example, 1280x720, 640x480 and 320x240 leave only the last
     * two to compare. Any error returns the default.
     */
    private VideoFormatCamera getBestVideoFormat(CameraEnumerator cameraEnumerator) {

        VideoFormatCamera videoFormatCamera = new VideoFormatCamera(640, 480, 30);

        try {
            List<CameraEnumerationAndroid.CaptureFormat> sizesList = cameraEnumerator.getSupportedFormats(mDeviceName);

            int size = sizesList.size();
            if (size != 0) {
                List<org.webrtc.Size> sizeEntries = new ArrayList<org.webrtc.Size>(size);
                List<org.webrtc.Size> sizeEntriesRatio = new ArrayList<org.webrtc.Size>(size);
                List<CameraEnumerationAndroid.CaptureFormat.FramerateRange> frameRateEntries = new ArrayList<CameraEnumerationAndroid.CaptureFormat.FramerateRange>(size);

                CameraEnumerationAndroid.CaptureFormat captureFormat1 = sizesList.get(0);

                for (int i = 0; i < size; i++) {
                    CameraEnumerationAndroid.CaptureFormat captureFormat = sizesList.get(i);
                    org.webrtc.Size resSize = new org.webrtc.Size(captureFormat.width, captureFormat.height);
                    sizeEntries.add(resSize);
                    frameRateEntries.add(captureFormat.framerate);
                }

                float ratio = 4.0f / 3.0f;

                int sizeSup = sizesList.size();
                for (int i = 0; i < sizeSup; i++) {
                    org.webrtc.Size resSize = sizeEntries.get(i);
                    float ratioLocal = (float) resSize.width / (float) resSize.height;
                    // Exact float equality works for sizes like 640x480, because both sides round
                    // the same quotient 4/3.
                    if (ratioLocal == ratio) {
                        sizeEntriesRatio.add(resSize);
                    }
                }

                org.webrtc.Size resMin;

                if (sizeEntriesRatio.size() > 0) {
                    resMin = CameraEnumerationAndroid.getClosestSupportedSize(sizeEntriesRatio, PublicHeaderDef.MAX_CAM_W, PublicHeaderDef.MAX_CAM_W);
                } else {
                    resMin = CameraEnumerationAndroid.getClosestSupportedSize(sizeEntries, PublicHeaderDef.MAX_CAM_W, PublicHeaderDef.MAX_CAM_W);
                }

                CameraEnumerationAndroid.CaptureFormat.FramerateRange frameRate = CameraEnumerationAndroid.getClosestSupportedFramerateRange(frameRateEntries, PublicHeaderDef.MAX_CAM_FPS);

                videoFormatCamera.width = resMin.width;
                videoFormatCamera.height = resMin.height;
                videoFormatCamera.frameRate = frameRate.max;

                logAndToast5("----------------------------------------------------------------- " + videoFormatCamera.width + "    " + videoFormatCamera.height);
            }
        } catch (Exception e) {
            logAndToast5("----------------------------------------------------------------- " + e.toString());
        }


        return videoFormatCamera;
    }


    /**
     * When asked for front, returns the first front camera, or failing that any other camera;
     * otherwise the first non-front camera. Returns null if none matches.
     */
    private String getDeviceName(boolean isFront, CameraEnumerator cameraEnumerator) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();

        logAndToast5("Looking for front facing cameras.");
        if (isFront) {
            for (String deviceName : deviceNames) {
                if (cameraEnumerator.isFrontFacing(deviceName)) {
                    logAndToast5("Creating front facing camera capturer.");
                    return deviceName;
                }
            }

            Logging.d("logapp1", "Looking for other cameras.");
            // Front facing camera not found, try something else
            for (String deviceName : deviceNames) {
                if (!cameraEnumerator.isFrontFacing(deviceName)) {
                    Logging.d("logapp1", "Creating other camera capturer.");
                    return deviceName;
                }
            }
        } else {
            Logging.d("logapp1", "Looking for other cameras.");
            for (String deviceName : deviceNames) {
                if (!cameraEnumerator.isFrontFacing(deviceName)) {
                    Logging.d("logapp1", "Creating other camera capturer.");
                    cameraEnumerator.createCapturer(deviceName, null);
                    return deviceName;
                }
            }
        }

        return null;
    }

    /**
     * Tries front cameras first, then the others, returning the first capturer that can be created
     * and recording its name in mDeviceName; null if none works.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator cameraEnumerator) {
        String[] deviceNames = cameraEnumerator.getDeviceNames();

        CameraVideoCapturer videoCapturer = null;
        logAndToast5("Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                logAndToast5("Creating front facing camera capturer.");
                videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                mDeviceName = deviceName;

                if (videoCapturer != null) {

                    return videoCapturer;
                }
            }
        }

        Logging.d("logapp1", "Looking for other cameras.");
        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d("logapp1", "Creating other camera capturer.");
                videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                mDeviceName = deviceName;

                if (videoCapturer != null) {

                    return videoCapturer;
                }
            }
        }

        return null;
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * For users flagged isArabCountry, each END rolls whether the next partner should come from
     * the user's own country. A FIL message is sent only when the outcome differs from the last
     * one applied, which preIsSelfCountry remembers.
     */
    private void applyFilterForArab() {
        if (userInfo.isArabCountry) {
            Log.w("logapp1", "applyFilterForArab");

            if (FilterCountriesAndRemoteConfig.rollConnectWithSelfCountry(UserInfo.userCountry.countryCode)) {
                Log.w("logapp1", "rollConnectWithSelfCountry true");
                if (!userInfo.preIsSelfCountry) {
                    Log.w("logapp1", "rollConnectWithSelfCountry true change vrt");
                    userInfo.preIsSelfCountry = true;
                    applyCountryFilter(UserInfo.userCountry.countryCode);
                }
            } else {
                Log.w("logapp1", "rollConnectWithSelfCountry false change");
                if (userInfo.preIsSelfCountry) {
                    userInfo.preIsSelfCountry = false;

                    Log.w("logapp1", "rollConnectWithSelfCountry false change change vrt");
                    applyCountryFilter(defaultSelectedCountry.countryCode);
                }
            }
        }
    }

    /**
     * Connects only with all four permissions granted: it loads the bad-word list, then logs in
     * with a stored identity or registers a new one. Without them it requests again, unless a
     * settings dialog was already shown.
     */
    private void connectToServer() {
        logAndToast5("start connecting to server");

        boolean isPermOk = true;
        if (camDen || exStDen || rfsDen || micDen) {
            isPermOk = false;
        }

        if (isPermOk) {
            logAndToast5("start connecting to server perm passed");
            loadRegularBadWords();

            if (!readDataFromExtStorage()) {

                registerNewUser();
            } else {
                loginWithRoom(defaultRoom);
            }
        } else {
            // ask again for permissions
            if (isAskAgainAll) {
                checkAllPermissions();
            }
        }
    }

    /**
     * Sends UDD{"Data": text}, where the dialog data with translate flag and language is a JSON
     * string inside Data. Any exception is swallowed.
     */
    private void sendUDDMessage() {
        try {
            JsonUtils.putBooleanToDialogUserData("translate", userInfo.isTranslateMessages, userInfo, context, false, false);
            String dialData = JsonUtils.putStringToDialogUserData("language", userInfo.translateFrom, userInfo, context, false, false).toString();
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("Data", dialData);
            } catch (JSONException e) {
                e.printStackTrace();

            }
            logAndToast2("sendUDDMessage = " + jsonObject.toString());
            sendText(String.format("%s%s", "UDD", jsonObject.toString()));
        } catch (Exception e) {

        }
    }

    /**
     * Ends the current media session. It hides the keyboard, restores the waiting hint colour,
     * releases the remote renderer and closes the peer connection. A fresh remote renderer is then
     * added with the same layout params, so the next partner starts on an empty surface.
     */
    private void closeStream() {
        hideKeyboard(this);
        logAndToast4( "close stream");

        if (inputField != null) {
            inputField.setHintTextColor(PublicHeaderDef.HINT_TEXT_COLOR1);
        }
        firstRemoteFrameIsAdded = false;
        linLayout.removeView(remoteRender);

        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }

        closePC();

        remoteRender = new AppRTCGLView(this);
        remoteRender.init(rootEglBaseContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                logAndToast5("---------------- --------------- FIRST FRAME REC");
                firstRemoteFrameIsAdded = true;
            }

            @Override
            public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {

            }
        });

        remoteRender.setId(R.id.remoteRenderId);

        linLayout.addView(remoteRender, remoteLinLayoutParam);
    }


    /**
     * After each new pairing, scores a local preview screenshot by its compressed size in bytes. A
     * score below pictureTracehold counts as a bad connection; when the count reaches
     * connectionLimit the popup shows and the search stops. Each popup then lengthens the wait by
     * step, up to maxTimeLimit, and a good score resets count and time.
     */
    private void checkNextFrame() {
        try {
            // Nothing happens until remote config has supplied a popup mode for this user.
            if (localVideoCapturer == null || userInfo.badUserPopupActivityInfo == null) {
                return;
            }

            localRender.getScreenShotInHiPriority(new SurfaceViewRenderer1.ScreenShotOnBackground() {

                @Override
                public void screenShotReady(Bitmap bitmapRet) {
                    // The screenshot arrives off the UI thread, so the decision is posted to it.
                    final int statusScore = BitmapUtils.compressBitmapToByteArray(bitmapRet).length;
                    final Bitmap bitmap = bitmapRet;

                    // update UI in main thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (statusScore < userInfo.badUserPopupActivityInfo.pictureTracehold) {
                                logAndToast5("setCameraActivityCallback bad -------------- + " + userInfo.currentConnectionStep);

                                // The check comes before the increment, so with connectionLimit 3
                                // the popup appears on the fourth bad connection in a row. If
                                // currentTime starts at 0 with step 10 and maxTimeLimit 30,
                                // successive popups receive 0, 10, 20, 30, 30.
                                if (userInfo.currentConnectionStep == userInfo.badUserPopupActivityInfo.connectionLimit) {

                                    // show pop up with banner rules of using app with user frame pic.
                                    showBadUserFrameView(statusScore, bitmap, userInfo.currentTime);

                                    // The search stops right after the popup opens; the popup's OK
                                    // starts it again.
                                    stopTranslation(null);

                                    userInfo.currentConnectionStep = 0;

                                    userInfo.currentTime += userInfo.badUserPopupActivityInfo.step;
                                    if (userInfo.currentTime > userInfo.badUserPopupActivityInfo.maxTimeLimit) {
                                        userInfo.currentTime = userInfo.badUserPopupActivityInfo.maxTimeLimit;
                                    }
                                }

                                userInfo.currentConnectionStep++;
                            } else {
                                userInfo.currentConnectionStep = 0;
                                userInfo.currentTime = 0;
                                logAndToast5("setCameraActivityCallback reset --------------");
                            }
                        }
                    });
                }
            });
        } catch (NullPointerException e) {
            logAndToast5(e.toString());
        }
    }

    /**
     * Returns to idle. The filter, sex and settings buttons reappear and the peer connection
     * closes at once. 11 ms later the UI is reset, the stream closed, DEA{} sent and the welcome
     * shown. The buttons go to state 0, and when the animation ends the logo and online count
     * return.
     */
    private void stopTranslation(View view) {
        logAndToast4( "stopTranslation");

        setSexAndSettingButtonVisibility(View.VISIBLE);
        if (userInfo.isHideFilterButton) {
            setFilterButtonVisibility(View.INVISIBLE);

            updateChatListParamOnly();
        } else {
            setFilterButtonVisibility(View.VISIBLE);
            filterCountryButton.updateButtonToImgResId(context.getResources().getIdentifier(defaultSelectedCountry.emojiFileName, "drawable", context.getApplicationContext().getPackageName()));

            updateChatListParamOnly();
        }

        logAndToast4( "send DEA");
        closePC();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetConfig();
                closeStream();
                sendText("DEA{}");
                setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);
            }
        }, 11);

        setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);

        animateButtonsToState(0, new UIButton.animationCallback() {
            @Override
            public void animationEnd() {
                bgLogo.setVisibility(View.VISIBLE);
                settingButton.setVisibility(View.VISIBLE);
                onlineUsersView.setVisibility(View.VISIBLE);
                enableLoadingAnimation(0);
                setSysMessageText(R.string.roulette_rules, PublicHeaderDef.SysMess.WELCOME, true);
            }
        });
    }
    private static void abortUnless(boolean condition, String msg) {
    }

    /**
     * Puts a value and turns JSONException, raised for a null key or a non-finite number, into an
     * unchecked exception.
     */
    private static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Start and Next both come here. If the user is not logged in and not connecting, it only
     * starts connecting, and the user taps again after login. Otherwise the idle views hide, Stop
     * is enabled, the searching message shows, Start becomes Next, the begin-dialog message goes
     * to the server and the buttons move to state 1.
     */
    private void startTranslation(View v) {
        this.isReconnect = true;
        if(!this.dialogIsOpened) {
            logAndToast5("dialog not opened");
        }
        logAndToast4("start button clicked = start translation");
        logAndToast4("is loggedin " + this.isLoggedIn);
        if (!this.isLoggedIn) {
            logAndToast4("not logged... logining");
            if (!this.isConnecting) {
                logAndToast4("start connecting");
                connectToServer();
                return;
            }
        }
        this.bgLogo.setVisibility(View.INVISIBLE);

        this.onlineUsersView.setVisibility(View.INVISIBLE);

        this.enableLoadingAnimation(2);
        logAndToast4("start translation success");

        this.invalidateDevicePermission();

        this.setFilterButtonVisibility(View.INVISIBLE);
        this.setSexAndSettingButtonVisibility(View.INVISIBLE);
        this.updateChatListParamOnly();

        this.btnStart.setEnabled(false);
        this.btnStop.setEnabled(true);
        this.setSysMessageText(R.string.searching_the_partner, PublicHeaderDef.SysMess.FITLER_SEARCHING, true);
        this.btnStart.setText(this.getString(R.string.next).toUpperCase());
        this.dialogIsOpened = true;
        // Each tap on Next sends the begin message again while the dialog stays open.
        this.sendText(SignalingParams.createBeginDialogMessageToSR());
        this.animateButtonsToState(1, new UIButton.animationCallback() {
            public void animationEnd() {
            }
        });

    }

    private void onAudioManagerChangedState() {
        logAndToast5("----------- onAudioManagerChangedState");
    }

    private void invalidateDevicePermission() {
    }

    /**
     * Observer callback from the settings screen: takes the translate toggle and language, stores
     * both, relabels the screen and sends the new dialog data to the server.
     */
    public void update(Observable observable, Object o) {
        this.userInfo.isTranslateMessages = this.getDataObserver().getToogleTransMess();
        this.userInfo.translateFrom = this.getDataObserver().getUpdateCountryCode();
        SharedPreferences.Editor sharedPrefEditor = this.sharedPref.edit();
        sharedPrefEditor.putBoolean("isTranslateMessages", this.userInfo.isTranslateMessages);
        sharedPrefEditor.putString("translateFrom", this.userInfo.translateFrom);
        sharedPrefEditor.apply();
        this.updateLang(true);
        this.sendUDDMessage();
    }

    /**
     * Adds 20 sample messages of random side and length to the chat and refreshes the adapter.
     */
    private void runChatTest() {
        for(int i = 0; i < 20; ++i) {
            Random r = new Random();
            int type = r.nextInt(2) + 1;
            ChatMessageInfo messinfo = new ChatMessageInfo(this);
            String tr = "22dsadaadssaddsadsadsadsaadssaddsadsadsadsaadssad 222222";
            if(type == 2) {
                tr = "asaadssaddsadsadsadsaadssaddsadsadsadsaadssaddsadsadsadsaadssaddsadsadsadsaadssad a2";
            }

            messinfo.messageText = i + " " + tr;
            messinfo.userType = type == 2? PublicHeaderDef.UserType.OTHER:PublicHeaderDef.UserType.SELF;
            messinfo.userAlign = type == 2?PublicHeaderDef.UserAlign.RIGHT:PublicHeaderDef.UserAlign.LEFT;
            messinfo.countryInfo = UserInfo.userCountry;
            if(this.chatMessages.size() > 0) {
                this.compareMessageWithPreMessage(messinfo);
            }

            this.chatMessages.add(messinfo);
        }

        if(this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Resets header constants and disconnects a socket left by a previous instance.
     */
    private void resetAll() {
        PublicHeaderDef.resetParams();
        if(MainActivity.mWebSocketClient != null) {
            MainActivity.mWebSocketClient.disconnect();
        }
    }

    /**
     * dp to px, rounded: 39 dp at density 2.75 is 107.25, so 107 px.
     */
    public int px(float dips) {
        float DP = this.getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }

    /**
     * Disposes the billing helper and closes the audio manager; the billing listeners check for
     * the null helper afterwards.
     */
    public void onDestroy() {
        super.onDestroy();
        Log.d("logapp1", "Destroying helper.");
        if(this.mHelper != null) {
            this.mHelper.dispose();
            this.mHelper = null;
        }
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
    }

    /**
     * Every returning screen re-enables the controls and window touches. A country list result of
     * -1 copies the chosen code and emoji and runs reloginToRoom. Results then go to the billing
     * helper.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.getWindow().clearFlags(16);
        this.setEnabledControl(true);
        this.logAndToast4("onActivityResult");
        if(requestCode == PublicHeaderDef.ListCountryRequestCode && resultCode == -1) {
            this.defaultSelectedCountry.countryCode = data.getStringExtra("countryCode");
            this.defaultSelectedCountry.emojiFileName = data.getStringExtra("emojiFileName");
            this.reloginToRoom();
            this.logAndToast4("------ new country selected " + this.defaultSelectedCountry.countryCode);
        }

        if(this.mHelper == null) {
            return;
        }

        if(!this.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            this.logAndToast4("onActivityResult handled by IABUtil.");
        }

    }

    /**
     * Takes a local preview screenshot in the background to replace, and recycle, the previous
     * one; while paused, REN and GEP send that picture.
     */
    public void onPause() {
        super.onPause();
        this.mIsPaused = true;

        this.localRender.getScreenShotInHiPriority(new SurfaceViewRenderer1.ScreenShotOnBackground() {
            public void screenShotReady(Bitmap bmp) {
                if(MainActivity.this.preparedBitmap != null) {
                    MainActivity.this.preparedBitmap.recycle();
                    MainActivity.this.preparedBitmap = null;
                }

                MainActivity.this.preparedBitmap = bmp;
            }
        });
        this.logAndToast3("activity pause");
        if(this.localVideoSource != null) {
            this.videoSourceStopped = true;
        }

    }

    /**
     * Replays the last button state and checks permissions again unless they were already handled.
     */
    public void onResume() {
        super.onResume();
        this.mIsPaused = false;
        this.isReconnect = true;
        this.logAndToast3("activity resume");
        if(this.localVideoSource != null && this.videoSourceStopped) {
        }

        this.videoSourceStopped = false;
        this.animateButtonsToState(-1);
        if(!this.permissionsChecked) {
            this.checkAllPermissions();
        }

    }

    /**
     * Relabels everything after a language change; system messages are rewritten by type, and
     * CONNECTED ones use connectedUserCountry.
     */
    private void updateLang(Boolean withUsersOnline) {
        if(this.inputField != null) {
            this.btnStart.setText(this.getString(R.string.start).toUpperCase());
            this.btnStop.setText(this.getString(R.string.stop).toUpperCase());
            this.inputField.setHint(R.string.type_your_message);
            this.inputField2.setHint(R.string.type_your_message);
            SexInfo sexInfo = this.sexInfos.get(this.sexButton.state);
            this.updateSexButton(sexInfo, true);
            this.updateFilterButton(true);
            if(withUsersOnline) {
                this.onlineUsersView.updateLang();
            }

            FilterCountriesAndRemoteConfig.translate(this.context);
            if(this.connectedUserCountry != null) {
                this.connectedUserCountry.translate(this.context);
            }

            if(this.defaultSelectedCountry != null) {
                this.defaultSelectedCountry.translate(this.context);
            }

            if(this.chatMessages != null) {
                int i = 0;

                for(int len = this.chatMessages.size(); i < len; ++i) {
                    ChatMessageInfo chatMessageInfo = this.chatMessages.get(i);
                    if(chatMessageInfo.userType == PublicHeaderDef.UserType.SYS) {
                        if(chatMessageInfo.sysType == PublicHeaderDef.SysMess.WELCOME) {
                            chatMessageInfo.messageText =  this.getString(R.string.roulette_rules);
                        }

                        if(chatMessageInfo.sysType == PublicHeaderDef.SysMess.CONNECTED) {
                            if(this.connectedUserCountry.countryTranslatedName.equals("")) {
                                chatMessageInfo.messageText = this.getString(R.string.connection_established) + "\n [[" + this.getString(R.string.report_abuse) + "?]]";
                            } else {
                                chatMessageInfo.messageText = this.getString(R.string.connection_established) + "\n" + this.connectedUserCountry.countryTranslatedName + ". [[" + this.getString(R.string.report_abuse) + "?]]";
                            }
                        }

                        if(chatMessageInfo.sysType == PublicHeaderDef.SysMess.FITLER_SEARCHING) {
                            chatMessageInfo.messageText = this.getString(R.string.searching_the_partner);
                        }

                        if(chatMessageInfo.sysType == PublicHeaderDef.SysMess.NETERR) {
                            chatMessageInfo.messageText = this.getString(R.string.no_active_internet_connections);
                        }
                    }
                }

                this.listAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * One-time setup before the views: spacing units, display size, collections and the three sex
     * entries, observer registration, the storage folder list, stored preferences and locale. It
     * also sets up the audio manager, the default country, WebRTC globals with a shared EGL
     * context and hardware codecs, and the fonts.
     */
    private void configureSettings() {
        this.xx_0_5 = this.px(4.0F);
        this.xx = this.px(8.0F);
        this.xx1_5 = this.px(12.0F);
        this.xx2 = this.px(16.0F);
        this.xx3 = this.px(24.0F);
        this.resetVisualconfig();
        this.webSocketFactory = new WebSocketFactory();
        this.chatMessages = new ArrayList();
        this.userInfo = UserInfo.getSharedInstance();
        this.reportedImages = new ArrayList();
        this.originInfo = new OriginInfo();
        this.badUserPopupActivityInfos = new ArrayList();
        this.sexInfos = new ArrayList();
        this.sexInfos.add(new SexInfo(1, R.drawable.avatar_male));
        this.sexInfos.add(new SexInfo(2, R.drawable.avatar_female));
        this.sexInfos.add(new SexInfo(1, R.drawable.avatar_couple));
        this.getDataObserver().addObserver(this);
        // Fixed folder names come first, then device-specific ones; order matters for
        // readDataFromExtStorage, where the last readable copy wins.
        files = new ArrayList(Arrays.asList(new String[]{".appsCache", ".sys", "._sysCache", ".apps"}));
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);

        try {
            String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
            if(android_id != null && !android_id.equals("")) {
                files.add(android_id);
            }
        } catch (Exception ex) {
            this.logAndToast5(ex.toString());
        }

        try {
            // getDeviceId can throw without phone permission; the exception is logged and the id
            // skipped.
            String deviceId = telephonyManager.getDeviceId();
            if(deviceId != null && !deviceId.equals("")) {
                files.add(deviceId);
            }
        } catch (Exception ex) {
            this.logAndToast5(ex.toString());
        }

        TextSizeManager.setContext(this.context);
        this.sharedPref = this.context.getSharedPreferences("tallaDex", 0);
        // ZZ when nothing is stored; onConnected reads the same key with a different default,
        // notf, to find out whether anything was stored.
        String countryCodeShared = this.sharedPref.getString("countryCode", "ZZ");
        this.logAndToast4("-------------------------------- save cc   ===  "+countryCodeShared);

        Locale current;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = this.getResources().getConfiguration().getLocales().get(0);
        } else{
            current = this.getResources().getConfiguration().locale;
        }
        String locl = current.getLanguage();
        this.userInfo.isTranslateMessages = this.sharedPref.getBoolean("isTranslateMessages", false);
        // The translation language defaults to the device language.
        this.userInfo.translateFrom = this.sharedPref.getString("translateFrom", locl);
        this.getDataObserver().isTransMess = this.userInfo.isTranslateMessages;
        this.getDataObserver().cc = this.userInfo.translateFrom;
        this.logAndToast2("at start " + userInfo.isTranslateMessages + " " + userInfo.translateFrom);

        this.updateLocale();

        MainActivity.PREFER_VIDEO_CODEC = "H264";
        MainActivity.PREFER_AUDIO_CODEC = "opus";

        audioManager = AppRTCAudioManager.create(this, new Runnable()
        {
            @Override
            public void run()
            {
                onAudioManagerChangedState();

            }
        });
        Log.d("logapp1", "Initializing the audio manager...");
        audioManager.init();


        FilterCountriesAndRemoteConfig.findCountryCodeAndAddIfNotFound(countryCodeShared);
        this.defaultSelectedCountry = FilterCountriesAndRemoteConfig.getCountryInfoByCountryCode(countryCodeShared);

        FilterCountriesAndRemoteConfig.setDefaultSelectedCountryByCode(this.defaultSelectedCountry.countryCode);


        this.logAndToast4("init PeerConnectionFactory - initializeAndroidGlobals");
        try {
            // Global WebRTC initialisation has to run before the factory is created.
            PeerConnectionFactory.initializeAndroidGlobals(this, true, true, true);
        } catch (Exception e) {
            this.logAndToast5(e.getMessage());
        }

        // One EGL context serves both renderers and the hardware encoder and decoder.
        this.rootEglBaseContext = EglBase.create().getEglBaseContext();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // A mask of 0 ignores no network adapter types.
        options.networkIgnoreMask = 0;
        this.peerConnectionFactory = new PeerConnectionFactory(options);
        this.peerConnectionFactory.setVideoHwAccelerationOptions(this.rootEglBaseContext, this.rootEglBaseContext);
        this.signalingParams = SignalingParams.defaultInstance();

        this.logAndToast4("init PeerConnectionFactory - end");
        this.notoSansBold = Typeface.createFromAsset(this.getAssets(), "fonts/NotoSans-Bold.ttf");
        this.robotoMedium = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        this.robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    /**
     * Cancels the previous toast so only one shows, placed at the top a quarter of the width down.
     */
    private void toast(String msg) {
        if(this.logToast != null) {
            this.logToast.cancel();
        }

        this.logToast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        this.logToast.setGravity(Gravity.TOP, 0, this.width / 4);
        this.logToast.show();
    }


    /**
     * Applies translateFrom as the process default locale and the resource locale;
     * onConfigurationChanged applies it again after each configuration change.
     */
    private void updateLocale() {
        Locale locale = new Locale(this.userInfo.translateFrom);
        Locale.setDefault(locale);
        Configuration config = this.getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Log helpers: 2 and 5 log at error level, 3 at warning and 4 at debug, all under logapp1.
     */
    private void logAndToast2(String msg) {
            try {
                Log.e("logapp1", msg);
            } catch (NullPointerException ex) {
                this.logAndToast5(ex.toString());
            }
    }

    private void logAndToast5(String msg) {
            try {
                Log.e("logapp1", msg);
            } catch (NullPointerException ex) {
                this.logAndToast5(ex.toString());
            }
    }

    private void logAndToast3(String msg) {
            try {
                Log.w("logapp1", msg);
            } catch (NullPointerException ex) {
                this.logAndToast5(ex.toString());
            }
    }

    private void logAndToast4(String msg) {
            try {
                Log.d("logapp1", msg);
            } catch (NullPointerException ex) {
                this.logAndToast5(ex.toString());
            }
    }

    /**
     * When this is called the activity is not recreated, so the locale is applied again and all
     * layout params are recomputed for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.updateLocale();
        this.logAndToast5("onConfigurationChanged ----------------------");
        this.updateView();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.logAndToast3("onSaveInstanceState ");
    }

    /**
     * Idle state: buttons back, dialog closed, Start enabled and relabelled, Stop disabled, noise
     * shown, chat input cleared and disabled.
     */
    private void resetConfig() {
        this.setSexAndSettingButtonVisibility(View.VISIBLE);
        if(!this.userInfo.isHideFilterButton) {
            this.setFilterButtonVisibility(View.VISIBLE);
            this.updateChatListParamOnly();
        } else {
            this.setFilterButtonVisibility(View.INVISIBLE);
            this.updateChatListParamOnly();
        }

        this.dialogIsOpened = false;
        this.btnStart.setEnabled(true);
        this.btnStop.setEnabled(false);
        this.btnStart.setText(this.getString(R.string.start).toUpperCase());
        this.imageView.setVisibility(View.VISIBLE);
        this.inputField.setText("");
        this.btnsendBG.setEnabled(false);
        this.inputField.setEnabled(false);
    }

    /**
     * Hides the keyboard for that view's window and copies non-blank overlay text into inputField.
     */
    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        this.prepareMessageToSend();
    }

    // Hides the keyboard and the second input row when a touch lands outside the focused text field.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View view = this.getCurrentFocus();
            if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
                int[] scrcoords = new int[2];
                view.getLocationOnScreen(scrcoords);
                // Maps the raw screen touch into the focused view's parent coordinates. A view at
                // screen x 100 with left 40 and a touch at raw x 90 gives 30, left of the view, so
                // the keyboard closes.
                float x = ev.getRawX() + (float) view.getLeft() - (float) scrcoords[0];
                float y = ev.getRawY() + (float) view.getTop() - (float) scrcoords[1];
                if (x < (float) view.getLeft() || x > (float) view.getRight() || y < (float) view.getTop() || y > (float) view.getBottom()) {
                    this.hideKeyboard(this);
                    view.clearFocus();
                    this.inputField2.setVisibility(View.INVISIBLE);
                    this.btnsendBG2.setVisibility(View.INVISIBLE);
                    this.inputField2Bgg.setVisibility(View.INVISIBLE);
                }
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Hides the keyboard for the activity's window and copies inputField2 into inputField, even
     * when it is blank.
     */
    private void hideKeyboard(Activity activity) {
        try {
            Log.e("logapp1", "hideKeyboard");
            if(null != activity && null != activity.getWindow() && null != activity.getWindow().getDecorView()) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                this.inputField.setText(this.inputField2.getText());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Focuses inputField and asks for the keyboard.
     */
    public void showKeyboard(Activity activity) {
        Log.e("logapp1", "showKeyboard");
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        this.inputField.requestFocus();
        inputMethodManager.showSoftInput(this.inputField, 0);
    }

    /**
     * Key code 4 goes to onBackPressed and counts as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if(keyCode == 4) {
            this.onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Hides the keyboard and overlay row, then moves the task to the background instead of
     * finishing, so the activity and its connection stay alive.
     */
    public void onBackPressed() {
        View view = this.getCurrentFocus();
        int[] scrcoords = new int[2];
        if(view != null) {
            view.getLocationOnScreen(scrcoords);
        }

        this.hideKeyboard(this);
        if(view != null) {
            view.clearFocus();
        }

        this.inputField2.setCursorVisible(false);
        this.inputField2.setVisibility(View.INVISIBLE);
        this.btnsendBG2.setVisibility(View.INVISIBLE);
        this.inputField2Bgg.setVisibility(View.INVISIBLE);
        this.moveTaskToBack(true);
    }

  /**
   * One observer for every offer, answer and description set. onCreateSuccess edits and sets the
   * local description. onSetSuccess then acts by role: the master sends its offer after the local
   * set, and the other side creates an answer after the remote set and sends it after the local
   * set.
   */
  private class SDPObserver implements SdpObserver {
    private SessionDescription localSdp;
    @Override
    public void onCreateSuccess(final SessionDescription origSdp) {
      SessionDescription sdp = new SessionDescription(
          origSdp.type, origSdp.description);
      // Kept for sendLocalDescription, which runs later from onSetSuccess.
      localSdp = sdp;


      runOnUiThread(new Runnable() {
        @Override public void run() {
          logAndToast3("setLocalDescription");
          try {
              String sdpText = PeerConnectionUtils.preferCodec(origSdp.description, PREFER_VIDEO_CODEC, false);
            // Same codec and bandwidth edits as for received descriptions.
            if (isLimitBandwidth){
              sdpText = PeerConnectionUtils.limitBandWidth(sdpText);
            }
            SessionDescription sdpnew = new SessionDescription(
                    sdp.type, sdpText);
            peerConnection.setLocalDescription(sdpObserver, sdpnew);

          } catch (Exception e) {
            logAndToast5("setLocalDescription error = " + e.toString());
          }
        }
      });
    }

    /**
     * Wire format: WRD{"PairId":N,"Data":{"description":{"sdp":...,"type":...},"hasStream":bool}}.
     */
    private void sendLocalDescription() {

        logAndToast4("Sending sendLocalDescription" + localSdp.type);
        JSONObject dictWRD = new JSONObject();
        JSONObject dataSDP = new JSONObject();
        JSONObject dataData = new JSONObject();
        MainActivity.jsonPut(dictWRD, "PairId", pairId);
        MainActivity.jsonPut(dataSDP, "sdp", localSdp.description);
        MainActivity.jsonPut(dataSDP, "type", localSdp.type.canonicalForm());
        MainActivity.jsonPut(dataData, "description", dataSDP);
        MainActivity.jsonPut(dataData, "hasStream", hasStream);
        MainActivity.jsonPut(dictWRD, "Data", dataData);

      Log.d("sendLocalDescription", "send WRD");
        sendText("WRD"+dictWRD.toString());

    }

    @Override
    public void onSetSuccess() {

      if(peerConnection == null){
        logAndToast5("peerConnection is null from onSetSuccess");
        return;
      }

      // Master: the first success is the local offer, sent while no answer is set; the later
      // remote set sends nothing.
      if (isMaster) {

        if (peerConnection.getRemoteDescription() == null) {
          sendLocalDescription();
        }
      } else {
        // Other side: the first success is the remote offer, so an answer is created; the second
        // is the local answer, which is sent.
        if (peerConnection.getLocalDescription() == null) {
          logAndToast3("Creating answer");
          peerConnection.createAnswer(SDPObserver.this, SignalingParams.defaultInstance().pcConstraints);
          logAndToast3("answer created");
        } else {
          logAndToast3("sendLocalDescription");
          sendLocalDescription();
        }
      }
    }

    @Override
    public void onCreateFailure(final String error) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          // A failed offer or answer closes the stream, as a failed set does.
          logAndToast4("createSDP error: " + error);
          closeStream();
        }
      });
    }

    /**
     * A failed set closes the stream, which also closes the peer connection.
     */
    @Override
    public void onSetFailure(final String error) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          logAndToast4("Error connection");
          closeStream();
        }
      });
    }

    private void drainRemoteCandidates() {
      logAndToast3("drainRemoteCandidates");
      for (IceCandidate candidate : queuedRemoteCandidates) {
        peerConnection.addIceCandidate(candidate);
      }
      queuedRemoteCandidates = null;
    }
  }

  /**
   * Peer connection events; only new candidates and added streams act, the others are logged.
   */
  private class PCObserver implements PeerConnection.Observer{

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          JSONObject iceCand = new JSONObject();
          jsonPut(iceCand, "candidate", candidate.sdp);
          jsonPut(iceCand, "sdpMid", candidate.sdpMid);
          jsonPut(iceCand, "sdpMLineIndex", candidate.sdpMLineIndex);

          JSONObject dataData = new JSONObject();
          jsonPut(dataData, "PairId", pairId);
          jsonPut(dataData, "Data", iceCand);


          sendText("ICE" + dataData.toString());

        }
      });
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
      Log.d("logapp1", "onIceCandidatesRemoved f");
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState newState) {
      Log.d("logapp1", "onSignalingChange new state " + newState);
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
      Log.d("logapp1", "onIceConnectionChange new state" + newState);
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
      Log.d("logapp1", "onIceConnectionReceivingChange new state " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
      Log.d("logapp1", "onIceGatheringChange new state " + newState);
    }

    @Override
    public void onAddStream(final MediaStream stream) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          logAndToast3("--------------------- onAddStream ");
          // A single video track renders into the current remote renderer and hides the no-camera
          // label; any other count shows the label.
          if (stream.videoTracks.size() == 1) {
            if(remoteRender == null){

              logAndToast4("warning remoteRender is null");

            }
            stream.videoTracks.get(0).addRenderer(new VideoRenderer(remoteRender));
            hasRemoteVideo = true;

            hasRemoteVideoLabel.setVisibility(View.INVISIBLE);
          }else{
            hasRemoteVideo = false;

            hasRemoteVideoLabel.setVisibility(View.VISIBLE);
          }
          // Audio is enabled, then, when BGD's BlFrame was set, both audio and video are disabled.
          if(stream.audioTracks.size() == 1){
            AudioTrack track =   stream.audioTracks.get(0);
            track.setEnabled(true);
            if(isDisRemUserAudioAndVideo){
              track.setEnabled(false);
              if (!stream.videoTracks.isEmpty()) {
                stream.videoTracks.get(0).setEnabled(false);
              }
            }
          }else{
            logAndToast4("no audio tracks");
          }


        }
      });
    }

    // Remote stream was removed from the PeerConnection.
    @Override
    public void onRemoveStream(final MediaStream stream) {

    }

    @Override
    public void onDataChannel(final DataChannel dc) {
      runOnUiThread(new Runnable() {
        @Override public void run() {
          throw new RuntimeException("AppRTC doesn't use data channels, but got: " + dc.label()
                  + " anyway!");
        }
      });
    }

    // Triggered when renegotiation is necessary, for example when
    // tracks are added and removed.
    @Override
    public void onRenegotiationNeeded() {}

      // Triggered when media is received on a new stream from remote peer.
      @Override
      public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {}
  }
}
