package telnolia.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import telnolia.tv.adapters.ChatListAdapter;
import telnolia.tv.buttons.UIButton;
import telnolia.tv.infos.BadUserPopupActivityInfo;
import telnolia.tv.infos.ChatMessageInfo;
import telnolia.tv.infos.CountryInfo;
import telnolia.tv.infos.FilterCountriesAndRemoteConfig;
import telnolia.tv.infos.OriginInfo;
import telnolia.tv.infos.SexInfo;
import telnolia.tv.infos.UserInfo;
import telnolia.tv.layouts.OnlineUsersView;
import telnolia.tv.managers.AppRTCAudioManager;
import telnolia.tv.managers.TextSizeManager;
import telnolia.tv.utils.SignalingParams;
import telnolia.tv.webrtc.SurfaceViewRenderer1;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

public class MainActivity extends AppCompatActivity implements Observer {
    private static WebSocket mWebSocketClient;
    private static String PREFER_VIDEO_CODEC = "H264";
    private static String PREFER_AUDIO_CODEC = "opus";
    private ArrayList<BadUserPopupActivityInfo> badUserPopupActivityInfos;
    private CountryInfo connectedUserCountry;
    private CountryInfo defaultSelectedCountry;
    private UserInfo userInfo;
    private Toast logToast;
    private OnlineUsersView onlineUsersView;
    private ArrayList<ChatMessageInfo> chatMessages;
    private Context context;
    private ChatListAdapter listAdapter;
    private int width;
    private int height;
    private ArrayList<String> reportedImages;
    private Bitmap preparedBitmap;
    private ImageView imageView;
    private UIButton btnStop;
    private UIButton btnStart;
    private int xx;
    private int xx_0_5;
    private int xx1_5;
    private int xx2;
    private int xx3;
    private EditText inputField;
    private EditText inputField2;
    private FrameLayout inputField2Bgg;
    private UIButton btnsendBG2;
    private UIButton btnsendBG;
    private ImageView bgLogo;
    private AppRTCGLView localRender;
    private Typeface robotoMedium;
    private Typeface robotoRegular;
    private Typeface notoSansBold;
    private SharedPreferences sharedPref;
    private EglBase.Context rootEglBaseContext;
    private PeerConnectionFactory peerConnectionFactory;
    private VideoSource localVideoSource;
    private SignalingParams signalingParams;
    private UIButton sexButton;
    private ArrayList<SexInfo> sexInfos;
    private IabHelper mHelper;
    private WebSocketFactory webSocketFactory;
    private boolean isConnecting = false;
    private boolean isLoggedIn = false;
    private boolean dialogIsOpened = false;
    private boolean permissionsChecked = false;
    private boolean videoSourceStopped = false;
    private OriginInfo originInfo;
    private AppRTCAudioManager audioManager;
    private static ArrayList<String> files = new ArrayList<>();
    private boolean isReconnect;
    private static void abortUnless(boolean condition, String msg) {
    }

    /**
     * Turns the checked JSONException into an unchecked one, for example for NaN or infinite
     * numbers.
     */
    private static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the first tap starts the login. If not logged in and not yet connecting, it connects
     * and returns without touching the UI. If a connection is already in progress, it falls
     * through and starts the search UI anyway.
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
        // While a dialog is open, the start button reads NEXT; resetConfig puts back START.
        this.btnStart.setText(this.getString(R.string.next).toUpperCase());
        // dialogIsOpened is set before the begin-dialog message is sent, so the flag is already
        // true when the send happens.
        this.dialogIsOpened = true;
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
     * Called by the data observer registered in configureSettings. The toggle and the language are
     * persisted with apply(), which writes asynchronously, then the UI text is refreshed and the
     * server is informed.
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
            // A message is compared with its predecessor only when one exists.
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
     * The socket is static, so this disconnects the one connection shared by all instances.
     */
    private void resetAll() {
        PublicHeaderDef.resetParams();
        if(MainActivity.mWebSocketClient != null) {
            MainActivity.mWebSocketClient.disconnect();
        }
    }

    /**
     * Rounds rather than truncates. Example: 8 dp at density 1.5 gives 12 px, and 3 dp gives 4.5,
     * rounded to 5.
     */
    public int px(float dips) {
        float DP = this.getResources().getDisplayMetrics().density;
        return Math.round(dips * DP);
    }

    public void onDestroy() {
        super.onDestroy();
        Log.d("logapp1", "Destroying helper.");
        // Nulling mHelper makes later onActivityResult calls skip billing handling.
        if(this.mHelper != null) {
            this.mHelper.dispose();
            this.mHelper = null;
        }
        if (audioManager != null) {
            audioManager.close();
            audioManager = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 16 is WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE. Clearing it, together with
        // setEnabledControl(true), makes the window take touches again after the launched activity
        // returns, whatever the request code.
        this.getWindow().clearFlags(16);
        this.setEnabledControl(true);
        this.logAndToast4("onActivityResult");
        // -1 is Activity.RESULT_OK. Only an OK result from the country list carries the
        // countryCode and emojiFileName extras, so data is read only on this branch.
        if(requestCode == PublicHeaderDef.ListCountryRequestCode && resultCode == -1) {
            this.defaultSelectedCountry.countryCode = data.getStringExtra("countryCode");
            this.defaultSelectedCountry.emojiFileName = data.getStringExtra("emojiFileName");
            // Relogin happens after both fields are replaced, so the room is rejoined with the
            // newly picked country.
            this.reloginToRoom();
            this.logAndToast4("------ new country selected " + this.defaultSelectedCountry.countryCode);
        }

        // mHelper is null after onDestroy or when billing was never set up, so billing results are
        // not routed then.
        if(this.mHelper == null) {
            return;
        }

        // Requests the billing helper does not claim go on to the base class.
        if(!this.mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            this.logAndToast4("onActivityResult handled by IABUtil.");
        }

    }

    private boolean mIsPaused;

    /**
     * A screenshot of the local view is taken on pause. The previous bitmap is recycled before
     * being replaced, so at most one is held.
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

    public void onResume() {
        super.onResume();
        this.mIsPaused = false;
        this.isReconnect = true;
        this.logAndToast3("activity resume");
        if(this.localVideoSource != null && this.videoSourceStopped) {
        }

        this.videoSourceStopped = false;
        // -1 is passed on every resume, so the buttons are laid out again after returning.
        this.animateButtonsToState(-1);
        // Permissions are checked on each resume until permissionsChecked is set.
        if(!this.permissionsChecked) {
            this.checkAllPermissions();
        }

    }

    /**
     * inputField is null until the views exist, so a language change before that does nothing.
     */
    private void updateLang(Boolean withUsersOnline) {
        if(this.inputField != null) {
            this.btnStart.setText(this.getString(R.string.start).toUpperCase());
            this.btnStop.setText(this.getString(R.string.stop).toUpperCase());
            this.inputField.setHint(R.string.type_your_message);
            this.inputField2.setHint(R.string.type_your_message);
            // sexButton.state indexes sexInfos directly and must stay within 0..2.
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

            // System messages are rebuilt in place from their sysType, so messages already shown
            // switch to the new language. User messages are left untouched.
            if(this.chatMessages != null) {
                int i = 0;

                for(int len = this.chatMessages.size(); i < len; ++i) {
                    ChatMessageInfo chatMessageInfo = this.chatMessages.get(i);
                    if(chatMessageInfo.userType == PublicHeaderDef.UserType.SYS) {
                        if(chatMessageInfo.sysType == PublicHeaderDef.SysMess.WELCOME) {
                            chatMessageInfo.messageText =  this.getString(R.string.roulette_rules);
                        }

                        if(chatMessageInfo.sysType == PublicHeaderDef.SysMess.CONNECTED) {
                            // connectedUserCountry must be set whenever a CONNECTED message is in
                            // the list. An empty translated name drops the country line but keeps
                            // the report link.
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

    private void configureSettings() {
        // Spacing steps derived from dp: 4, 8, 12, 16 and 24 dp. At density 2.0 they become 8, 16,
        // 24, 32 and 48 px.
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
        // Order matters: list position is the sexButton state used by updateLang.
        this.sexInfos.add(new SexInfo(1, R.drawable.avatar_male));
        this.sexInfos.add(new SexInfo(2, R.drawable.avatar_female));
        this.sexInfos.add(new SexInfo(1, R.drawable.avatar_couple));
        this.getDataObserver().addObserver(this);
        // files is static and rebuilt on every call. Device identifiers are appended only when
        // non-null and non-empty.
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
            // getDeviceId throws SecurityException without the phone-state permission. It is
            // caught and logged, so setup continues without that entry.
            String deviceId = telephonyManager.getDeviceId();
            if(deviceId != null && !deviceId.equals("")) {
                files.add(deviceId);
            }
        } catch (Exception ex) {
            this.logAndToast5(ex.toString());
        }

        TextSizeManager.setContext(this.context);
        // Mode 0 is MODE_PRIVATE. With nothing saved, the country code defaults to "ZZ".
        this.sharedPref = this.context.getSharedPreferences("tallaDex", 0);
        String countryCodeShared = this.sharedPref.getString("countryCode", "ZZ");
        this.logAndToast4("-------------------------------- save cc   ===  "+countryCodeShared);

        Locale current;
        // Configuration.getLocales exists only from API 24; older devices read the deprecated
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            current = this.getResources().getConfiguration().getLocales().get(0);
        } else{
            current = this.getResources().getConfiguration().locale;
        }
        String locl = current.getLanguage();
        this.userInfo.isTranslateMessages = this.sharedPref.getBoolean("isTranslateMessages", false);
        // Without a saved value, the translation language falls back to the system language.
        // updateLocale also uses it as the app's UI locale.
        this.userInfo.translateFrom = this.sharedPref.getString("translateFrom", locl);
        this.getDataObserver().isTransMess = this.userInfo.isTranslateMessages;
        this.getDataObserver().cc = this.userInfo.translateFrom;
        this.logAndToast2("at start " + userInfo.isTranslateMessages + " " + userInfo.translateFrom);

        this.updateLocale();

        MainActivity.PREFER_VIDEO_CODEC = "H264";
        MainActivity.PREFER_AUDIO_CODEC = "opus";

        // The callback only logs. init() must run before audio routing is used, and onDestroy
        // closes and nulls it.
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
        // defaultSelectedCountry is dereferenced on the next line, so this lookup must return an
        // entry for any saved code, including "ZZ".
        this.defaultSelectedCountry = FilterCountriesAndRemoteConfig.getCountryInfoByCountryCode(countryCodeShared);

        FilterCountriesAndRemoteConfig.setDefaultSelectedCountryByCode(this.defaultSelectedCountry.countryCode);


        this.logAndToast4("init PeerConnectionFactory - initializeAndroidGlobals");
        try {
            // Global WebRTC setup must come before the factory is built. A failure is only logged
            // and setup continues.
            PeerConnectionFactory.initializeAndroidGlobals(this, true, true, true);
        } catch (Exception e) {
            this.logAndToast5(e.getMessage());
        }

        this.rootEglBaseContext = EglBase.create().getEglBaseContext();
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
        // A mask of 0 means no network types are ignored when gathering candidates.
        options.networkIgnoreMask = 0;
        this.peerConnectionFactory = new PeerConnectionFactory(options);
        // The same EGL context is given for both encoding and decoding, so hardware codecs share
        // one GL context.
        this.peerConnectionFactory.setVideoHwAccelerationOptions(this.rootEglBaseContext, this.rootEglBaseContext);
        this.signalingParams = SignalingParams.defaultInstance();

        this.logAndToast4("init PeerConnectionFactory - end");
        this.notoSansBold = Typeface.createFromAsset(this.getAssets(), "fonts/NotoSans-Bold.ttf");
        this.robotoMedium = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Medium.ttf");
        this.robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    }

    /**
     * The previous toast is cancelled first, so rapid messages replace each other instead of
     * queueing. It appears near the top, a quarter of the screen width down.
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
     * Sets both the process default locale and the base context's resources to the translation
     * language, so getString returns that language. Only a language code is used, with no region.
     */
    private void updateLocale() {
        Locale locale = new Locale(this.userInfo.translateFrom);
        Locale.setDefault(locale);
        Configuration config = this.getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
    }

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

    private void resetConfig() {
        this.setSexAndSettingButtonVisibility(View.VISIBLE);
        // Both branches refresh the chat list layout after changing the filter button visibility.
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
        // Sending stays disabled until a new dialog opens.
        this.btnsendBG.setEnabled(false);
        this.inputField.setEnabled(false);
    }

    private void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Closing the keyboard from this view also hands the current text to prepareMessageToSend.
        this.prepareMessageToSend();
    }

    // Hides the keyboard and the second input row when a touch lands outside the focused text field.
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            View view = this.getCurrentFocus();
            // Only UP and MOVE on a focused EditText count. Fields whose class lives in
            // android.webkit are skipped.
            if (view != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && view instanceof EditText && !view.getClass().getName().startsWith("android.webkit.")) {
                int[] scrcoords = new int[2];
                view.getLocationOnScreen(scrcoords);
                // Turns raw screen coordinates into the view's parent coordinates, so they can be
                // compared with getLeft/getRight/getTop/getBottom. Example: view at screen x=100
                // with left=20, touch rawX=150 gives x=70, which is inside if right is at least
                // 70.
                float x = ev.getRawX() + (float) view.getLeft() - (float) scrcoords[0];
                float y = ev.getRawY() + (float) view.getTop() - (float) scrcoords[1];
                if (x < (float) view.getLeft() || x > (float) view.getRight() || y < (float) view.getTop() || y > (float) view.getBottom()) {
                    // The Activity overload is called here. It also copies inputField2's text back
                    // into inputField before the overlay row is hidden.
                    this.hideKeyboard(this);
                    view.clearFocus();
                    this.inputField2.setVisibility(View.INVISIBLE);
                    this.btnsendBG2.setVisibility(View.INVISIBLE);
                    this.inputField2Bgg.setVisibility(View.INVISIBLE);
                }
            }

            // The touch is always passed on, even after an exception, so the event is never
            // swallowed.
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return super.dispatchTouchEvent(ev);
        }
    }

    private void hideKeyboard(Activity activity) {
        try {
            Log.e("logapp1", "hideKeyboard");
            if(null != activity && null != activity.getWindow() && null != activity.getWindow().getDecorView()) {
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
                // The overlay field is the one typed into while the keyboard is up. Its text is
                // carried into the main field, so hiding the keyboard keeps the draft.
                this.inputField.setText(this.inputField2.getText());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showKeyboard(Activity activity) {
        Log.e("logapp1", "showKeyboard");
        InputMethodManager inputMethodManager = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        this.inputField.requestFocus();
        inputMethodManager.showSoftInput(this.inputField, 0);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // 4 is KeyEvent.KEYCODE_BACK. It is consumed and routed to onBackPressed; every other key
        // goes to the default handling.
        if(keyCode == 4) {
            this.onBackPressed();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Back never finishes the activity. It clears focus, hides the overlay input row and moves the
     * whole task to the background, so the running session and socket stay alive.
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
}
