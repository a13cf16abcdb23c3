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

public class MainActivity extends AppCompatActivity implements Observer {
    private static final int RC_REQUEST = 10001;
    private static final String TAG = "logapp1";

    public static boolean isTablet = false;
    public static boolean isTablet2 = false;
    public static boolean isSquare = false;

    private static DataObserver dataObserver;
    private static WebSocket mWebSocketClient;

    private Context context;
    private SharedPreferences sharedPref;

    private AppRTCGLView localRender;
    private AppRTCGLView remoteRender;
    private VideoCapturer localVideoCapturer;
    private VideoSource localVideoSource;
    private PeerConnectionFactory peerConnectionFactory;
    private MediaStream localMediaStream;
    private PeerConnection peerConnection;
    private EglBase.Context rootEglBaseContext;
    private ImageView imageView;
    private ImageView bugFixImageview;
    private ImageButton switchCameraButton;
    private ImageButton settingButton;
    private UIButton btnStart;
    private FrameLayout btnStartDis;
    private UIButton btnStop;
    private FrameLayout btnStopDis;
    private ImageView waterMark;
    private ImageView bgLogo;
    private ListView chatListView;
    private ChatListAdapter listAdapter;
    private UIButton filterCountryButton;
    private UIButton sexButton;
    private UIButton btnsendBG;
    private UIButton btnsendBG2;
    private EditText inputField;
    private EditText inputField2;
    private FrameLayout inputField2Bgg;
    private Toast logToast;
    private Point displaySize;
    private Point size;
    private ArrayList<ChatMessageInfo> chatMessages;
    private ProgressBar spinner;
    private ProgressBar spinnerCameraSwitch;

    private FrameLayout.LayoutParams buttonStartLayoutParam;
    private FrameLayout.LayoutParams buttonStopLayoutParam;
    private FrameLayout.LayoutParams buttonCountryFilterLayoutParam;
    private FrameLayout.LayoutParams buttonSexLayoutParam;
    private FrameLayout.LayoutParams linLayoutParamBackgroundPopUp;
    private FrameLayout.LayoutParams inputFieldLayoutParamBGG;
    private FrameLayout.LayoutParams remoteLinLayoutParam;
    private FrameLayout.LayoutParams localLinLayoutParam;
    private FrameLayout.LayoutParams onlineUsersViewLayoutParams;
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
    private JSONObject registrationJsonObj;
    private JSONObject loginJsonObj;

    private RequestQueue queue;

    private WebSocketFactory webSocketFactory;
    private boolean isConnecting = false;
    private boolean socketIsConnected = false;
    private boolean isLoggedIn = false;
    private boolean dialogIsOpened = false;
    private boolean isMaster = false;

    private UserInfo userInfo;
    private BasePopupView targetPopup;
    private FrameLayout greySquare;
    private FrameLayout linLayout;
    private FrameLayout linLayoutPopup;
    private FrameLayout linLayoutUI2;
    private FrameLayout linLayoutUI3;
    private boolean hasStream = false;
    private boolean camDen = true;
    private boolean micDen = true;
    private boolean exStDen = true;
    private boolean rfsDen = true;
    private ArrayList<SexInfo> sexInfos;
    private CountryInfo connectedUserCountry;
    private CountryInfo defaultSelectedCountry;
    private OriginInfo originInfo;
    private TranslationService translationService;
    private boolean isAskAgainAll = true;
    private boolean permissionsChecked = false;
    private FrameLayout onlineLayout;
    private OnlineUsersView onlineUsersView;
    private boolean videoSourceStopped = false;
    private boolean firstRemoteFrameIsAdded = false;
    private boolean hasRemoteVideo = true;
    private boolean isMirroredCamera = true;
    private Typeface robotoMedium;
    private Typeface robotoRegular;
    private Typeface notoSansBold;
    private ArrayList<String> reportedImages;
    private ArrayList<BadUserPopupActivityInfo> badUserPopupActivityInfos;

    private int animPos = 0;

    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    private float ratio = 4.0f / 3.0f;
    private static final float tabletTraceHolder = 6.5f;

    private int width;
    private int height;
    private int heightVidLocal;
    private int filterBtnHeight = 0;

    private String defaultRoom = PublicHeaderDef.kDefaultRoomWorld;

    private static final int REQUEST_RECORD_AUDIO = 2;
    private static final int REQUEST_CAMERA = 0;
    private int pairId = 0;
    private int storedAbuseId = 0;

    private static final int PERMISSION_ALL = 1;
    private boolean isStorageDenied = false;

    private boolean isDisRemUserAudioAndVideo = false;

    private int xx_0_5 = 0;
    private int xx = 0;
    private int xx1_5 = 0;
    private int xx2 = 0;
    private int xx3 = 0;

    private AppRTCAudioManager audioManager = null;
    private final PCObserver pcObserver = new PCObserver();
    private final SDPObserver sdpObserver = new SDPObserver();

    private SignalingParams signalingParams;

    private static ArrayList<String> files = new ArrayList<String>();

    private static String PREFER_VIDEO_CODEC = "H264";
    private static String PREFER_AUDIO_CODEC = "opus";

    private AudioTrack localAudioTrack = null;
    private VideoTrack localVideoTrack = null;

    private static String VIDEO_TRACK_ID = "testtrack";
    private static String AUDIO_TRACK_ID = "auditrackid";
    private static String LOCAL_MEDIA_STREAM_ID = "mediastream";

    private LinkedList<IceCandidate> queuedRemoteCandidates = new LinkedList<>();
    private boolean isLimitBandwidth = true;

    private String mDeviceName = "0";
    private CameraEnumerator cameraEnumerator = null;

    public static String rc4Key = "RC4_KEY_PLACEHOLDER";
    public static String rc4KeyBadWords = "RC4_BAD_WORDS_KEY_PLACEHOLDER";
    public static String ut8 = "UTF-8";

    private boolean isReconnect = true;

    private Bitmap preparedBitmap = null;

    private static String base64EncodedPublicKey =
            "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER"; // This is your public API key that you were provided by the market.

    private BroadcastReceiver br;

    private boolean mIsPaused = false;

    private String unbanPayload = "";

    private IInAppBillingService mService;
    private IabHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resetAll();

        context = this;

        new FilterCountriesAndRemoteConfig(context);

        try {
            initRemoteConfig();
        }
        catch (Exception e) {
            logAndToast5(e.toString());
        }


        configureSettings();

        createBackground();
        createUI2View();
        createUI3View();

        checkAllPermissions();

        createUI();

        initInAppBillingConnection();

        createPopUpView();

        createLogo();

        createSpinner();

        updateView();

        updateLang(false);
    }

    static DataObserver getDataObserver() {
        if (dataObserver == null)
            dataObserver = new DataObserver();
        return dataObserver;
    }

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

                            mFirebaseRemoteConfig.activateFetched();

                            Set<String> set = mFirebaseRemoteConfig.getKeysByPrefix("disableSearchButton");
                            if (set.size() > 0) {
                                FilterCountriesAndRemoteConfig.updateSearchDisabledCountries(set);
                            }

                            Set<String> set1 = mFirebaseRemoteConfig.getKeysByPrefix("chanceCountriesList");
                            if (set1.size() > 0) {
                                FilterCountriesAndRemoteConfig.updateChanceCountries(set1, mFirebaseRemoteConfig);
                            }


                            String strOfServers = mFirebaseRemoteConfig.getString("turnServers");
                            if (strOfServers != null && !strOfServers.equals("")) {
                                String[] servers = strOfServers.split(",");
                                SignalingParams.addTurnServers(servers);
                            }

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
                                    userInfo.setBadUserPopupActivityInfoList(badUserPopupActivityInfos);
                                }
                            }

                            String disCountiresForTrans = mFirebaseRemoteConfig.getString("disabledCountriesForTranslate");
                            if (disCountiresForTrans != null && ! disCountiresForTrans.equals("")) {
                                    String[] disCountiresForTransStrs = disCountiresForTrans.split(",");
                                    userInfo.setCountiresWithoutTranslate(disCountiresForTransStrs);
                            }

                            String transLimit = mFirebaseRemoteConfig.getString("translationLimit");
                            if (transLimit != null && ! transLimit.equals("")) {
                                String[] transLimitStr = transLimit.split(",");
                                userInfo.maxLenStrToTrans = Integer.parseInt(transLimitStr[0]);
                                userInfo.maxWordsToTrans = Integer.parseInt(transLimitStr[1]);
                            }
                        } else {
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
}
