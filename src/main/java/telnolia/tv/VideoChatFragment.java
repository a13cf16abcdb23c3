/*
 * Main video chat screen: an activity that builds the layout, wires buttons and callbacks to the
 * shared UserInteractor and StreamManager, and passes cube, interactor and login events to the
 * handler classes in this package. onCreate creates the views and EGL context first, then
 * handlers, then the stream manager and interactor, then data, callbacks and settings. Login
 * starts only from checkPermissions once every requested permission is granted. Pause and resume
 * toggle the video source flag, touch blocking and a cropped screenshot cached for use while
 * paused. Layout follows orientation and the measured keyboard height.
 */
package telnolia.tv;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;

import com.Constants;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.app.AppState;
import com.app.PermissionDeviceState;
import com.app.URLConfig;
import com.billing.IabApi;
import com.billing.IabApiInterface;
import com.billing.IabResult;
import com.billing.Purchase;
import com.crashlytics.android.Crashlytics;
import com.norneDex.ChatMessagesDataSource;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.lanritia.CountryDataSource;
import com.lanritia.UserInteractor;
import com.syvitra.PermissionManager;
import com.syvitra.PermissionManagerHandler;
import com.syvitra.locale.LocaleManager;
import com.model.banModel.BanModel;
import com.model.commonModels.GenericModel;
import com.model.commonModels.GenericModelHandler;
import com.model.commonModels.SexModel;
import com.model.commonModels.TranslationStateModel;
import com.model.uimodels.ModelsUtil;
import com.model.uimodels.chatMessageModel.ChatMessageModel;
import com.model.uimodels.countryModel.CountryModel;
import com.model.uimodels.webInfoModel.WebInfoModel;
import com.model.viewModels.LangSharedViewModel;
import com.model.viewModels.TestRoomViewModel;
import com.telbelia.http.NetworkManager;
import com.telbelia.http.NetworkManagerHandler;
import com.telbelia.http.StringResponse;
import com.telbelia.http.TranslationApi;
import com.telbelia.http.UnbanApi;
import com.ui.adapters.Chat.ChatListAdapter;
import com.ui.fragments.CubeFragment;
import com.ui.fragments.LocalViewFragment;
import com.ui.keyboard.KeyboardHeightObserver;
import com.ui.keyboard.KeyboardHeightProvider;
import com.ui.view.InputFieldWithButtons;
import com.ui.view.banView.BanInterface;
import com.ui.view.reportAbuse.ReportAbuseInterface;
import com.ui.view.updateAppView.UpdateAppView;
import com.utils.AppsFlyerLibUtils;
import com.utils.BadTextUtils;
import com.utils.BitmapUtils;
import com.utils.DeviceInfoUtil;
import com.utils.Logger;
import com.utils.ThreadUtils;
import com.vdurmont.emoji.EmojiParser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.webrtc.AppRTCGLView;
import org.webrtc.EglBase;
import org.webrtc.managers.StreamManager;

public class VideoChatFragment extends BaseActivity implements KeyboardHeightObserver{
    /**
     * Set in onCreate and cleared in onDestroy only if it still points at this activity, so
     * destroying an older instance does not clear a newer one.
     */
    public static VideoChatFragment instance;
    CubeFragment cubeFragment;
    private final String TAG = "TALLADEX MAIN";


    private View mainView;
    private ConstraintLayout mainConstraintLayout;
    private android.widget.LinearLayout updateViewLinearLayout;

    public ProgressBar localCameraProgressBar;
    private LocalViewFragment localViewFragment;

    private FrameLayout inputLayer;
    private LinearLayout inputLinearLayer;

    private InputFieldWithButtons inputFieldContainer;
    private KeyboardHeightProvider keyboardHeightProvider;
    private Unregistrar unregistrar;

    private LinearLayout cubeLinearLayout;
    private LinearLayout videoChatLinearLayout;

    EditText inputEditText;
    StreamManager streamManager;
    UserInteractor userInteractor;


    /**
     * Owned here; recreateEglBaseContext releases the previous one before creating a replacement.
     */
    private EglBase eglBase;

    private UpdateAppView updateAppView;

    AppRTCGLView localViewRenderer;
    /**
     * Shared by the cube view, the local renderer and the stream manager; it changes only through
     * recreateEglBaseContext.
     */
    EglBase.Context rootEglBaseContext;
    /**
     * Cropped frame captured in onPause and read by InteractorHandler while mIsPaused is true;
     * null until the first pause callback completes.
     */
    Bitmap preparedBitmap = null;

    ChatMessagesDataSource chatMessages = new ChatMessagesDataSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup runs only while mainView is null; translate is posted either way.
        if(mainView == null){
            instance = this;

            super.onCreate(savedInstanceState);

            DeviceInfoUtil.detectIsTablet(this);

            mainView = View.inflate(getBaseContext(), R.layout.fragment_video_chat, null);
            mainConstraintLayout = mainView.findViewById(R.id.main);

            // defineOutlets must come first: it creates the EGL context and the views that
            // defineHandlers and configure use.
            defineOutlets();
            defineHandlers();

            // configure creates streamManager and userInteractor, which
            // setupUserInteractorHandler, initSharedModels and applyDefaultSettings all need.
            configure();
            loadAllData();
            setupUserInteractorHandler();
            initSharedModels();
            applyDefaultSettings();

            setContentView(mainView);

            initKeyboardVisibility();

            // Paging follows the interactor's current login state.
            checkConnection();

            // Passing null makes updateView read the orientation from the current resources.
            updateView(null);
        }

        ThreadUtils.runOnUiThread(this::translate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1123 is the request code the country button starts CountryListActivity with; the chosen
        // country comes back under the extra countryCode.
        if (requestCode == 1123 && resultCode == Activity.RESULT_OK) {
            CountryModel newSelectedCountryModel = data.getParcelableExtra("countryCode");
            userInteractor.setDefaultSelectedCountry(newSelectedCountryModel);
            updateCountryFilterButton(newSelectedCountryModel);
        }

        // Pass on the activity result to the helper for handling
        if (IabApi.shared().mHelper == null) {
            return;
        }

        if (!IabApi.shared().mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.e(TAG, "onActivityResult not resume");
        }
        // Touches blocked in onPause are re-enabled here only when the billing helper exists,
        // since the early return above skips this step otherwise.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result callback does nothing; the denied-option path opens
        // showSettingAlertWithMessage with the given title.
        PermissionManager.onRequestPermissionsResult(this, permissions, grantResults, new PermissionManagerHandler() {
            @Override
            public void result(Boolean success, PermissionDeviceState statuses) {
            }

            @Override
            public void showAlertWithDeniedOption(String messageTitle) {
                showSettingAlertWithMessage(messageTitle);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity: the input is hidden and the task moves to the
        // background, so the activity stays alive.
        cubeFragment.hideInputView();
        moveTaskToBack(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(keyboardHeightProvider != null) keyboardHeightProvider.setKeyboardHeightObserver(this);

        // Permissions are checked on each resume until AppState records them as checked;
        // showSettingAlertWithMessage also sets that flag so no new request starts while its
        // dialog is open.
        if(!AppState.shared().permissionsChecked) checkPermissions();

        mIsPaused = false;

        // Before configure has run there is no stream manager, so only the flags above change.
        if(streamManager == null) return;

        // Video is refreshed only if onPause marked an existing source as stopped; the flag is
        // cleared either way.
        if(streamManager.localVideoSource != null && streamManager.videoSourceStopped == true)
        {
            streamManager.refreshVideo();
        }
        streamManager.videoSourceStopped = false;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The screenshot is cropped and cached asynchronously, so preparedBitmap may still hold
        // the previous frame, or null, right after pausing.
        streamManager.localViewRenderer.getScreenShotInHiPriority(bitmap -> {
            preparedBitmap = bitmap;
            preparedBitmap = BitmapUtils.cropBitmap(preparedBitmap);
        } );


        if(keyboardHeightProvider != null) keyboardHeightProvider.setKeyboardHeightObserver(null);

        // InteractorHandler reads mIsPaused to choose the cached bitmap over a live renderer
        // screenshot.
        mIsPaused = true;

        if(streamManager != null && streamManager.localVideoSource != null) {
            streamManager.videoSourceStopped = true;
        }
        // ignore touches while paused
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        cubeFragment.hideInputView();
    }

    @Override
    public void onDestroy() {
        if (instance == this) instance = null;
        // An exception at any teardown step is swallowed and skips the steps after it.
        try {
            super.onDestroy();
            keyboardHeightProvider.close();

            if(streamManager != null) {
                streamManager.clearAll(getBaseContext());
            }

            // The billing helper is disposed and cleared, so onActivityResult stops forwarding
            // results to it.
            if (IabApi.shared().mHelper != null) {
                IabApi.shared().mHelper.dispose();
                IabApi.shared().mHelper = null;
            }
        }
        catch (Exception e){}
    }

    /**
     * True from onPause until the next onResume.
     */
    boolean mIsPaused = false;

    private void checkConnection() {
        if(userInteractor != null){
            // Logged in unblocks and enables paging; logged out blocks and disables it. With no
            // interactor the blocked, disabled state from defineOutlets stays.
            cubeFragment.cube.setPagingBlocked(!userInteractor.logined);
            cubeFragment.cube.setPagingEnabled(userInteractor.logined);
        }
    }

    public void translate(){
        // The Handler binds to the calling thread's looper; callers here run on the UI thread, so
        // after 100 ms the country names are translated, the country button and cube texts
        // refresh, and a logged-in user gets the welcome rules again.
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            CountryDataSource.shared().translate(getBaseContext());

            updateCountryFilterButton(userInteractor.defaultSelectedCountry);

            cubeFragment.translate();

            if(userInteractor.logined){
                setSysMessageText(getBaseContext().getString(R.string.roulette_rules), ChatMessageModel.SysMess.WELCOME, true);
            }

        }, 100);
    }

    private void defineHandlers() {
        // Done on the keyboard sends the message; the listener returns false, so the editor's
        // default Done handling still runs, and send exceptions are dropped.
        inputEditText.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                try {
                    sendMessageText();
                } catch (Exception ignored) {
                }
                handled = false;
            }
            return handled;
        });

        // Opens the URL from the interactor's origin model in a viewer; a missing URL or no
        // matching app is only printed.
        updateAppView.updateAppInterface = () -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(userInteractor.originModel.url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        try {
            // If initInAppBillingConnection throws IllegalStateException, billing stays
            // uninitialised, but the remaining handlers are still wired.
            IabApi.shared().initInAppBillingConnection(this, new IabApiInterface() {
                @Override
                public void purchaseFailed(IabResult result) {
                    // A response of -1005 is reported through AppsFlyerLibUtils.cancelPurchase;
                    // any other code goes to failPurchase.
                    if (result.getResponse() == -1005) {
                        AppsFlyerLibUtils.cancelPurchase(getApplicationContext());
                    } else {
                        AppsFlyerLibUtils.failPurchase(getApplicationContext());
                    }
                }

                @Override
                public void unbanPurchased(Purchase purchase) {


                    AppsFlyerLibUtils.purchase(getApplicationContext());
                    // The purchase is consumed only after the server confirms the unban; then the
                    // start screen shows and a relogin runs.
                    UnbanApi.shared().unbanUserWithPurchase(purchase, new NetworkManagerHandler() {
                        @Override
                        public void success(StringResponse response) {
                            IabApi.shared().consume(purchase);
                            cubeFragment.showStartScreen();
                            userInteractor.relogin();
                            Log.d(TAG, "unbanUserWithPurchase success");
                        }

                        @Override
                        public void failure(VolleyError error) {
                            // networkResponse can be null, for example on a timeout; the resulting
                            // exception is caught and only logged.
                            try {
                                String originResponse = error.networkResponse.toString();
                                Crashlytics.logException(new Exception(originResponse));
                                cubeFragment.showError(originResponse);
                            }
                            catch (Exception e){
                                Log.e(TAG, "VolleyError error purchase");
                            }
                        }
                    });

                }

                @Override
                public void unbanPrice(String price) {
                }
            });
        }
        catch (IllegalStateException e){

        }

        cubeFragment.bottomBanView.banInterface = new BanInterface() {
            @Override
            public void unbanClicked() {
                AppsFlyerLibUtils.initiatePurchase(getApplicationContext());
                // The ban ID comes from the ban model that showBanView stored on the interactor.
                IabApi.shared().purchaseUnban(VideoChatFragment.this, String.valueOf(userInteractor.banModel.getBanID()));
            }

            @Override
            public void endBan() {
                userInteractor.relogin();
            }

            @Override
            public void rulesClicked() {
                pushRules();
            }
        };

        // CubeHandler receives all cube page and button events from here on.
        cubeFragment.setCubeFragmentInterface(new CubeHandler(this));

        // Confirming presence starts a new dialog and jumps to page 1 without animation.
        cubeFragment.areYouThereView.areYouThereInterface = () -> {
            userInteractor.beginNewDialog();
            cubeFragment.forceScrollToPage(1, false);
        };

        // 1124 is the request code for settings; onActivityResult has no branch for it, so only
        // the billing helper sees its result.
        cubeFragment.settingsImageButton.setOnClickListener(view -> {
            startActivityForResult(new Intent(instance, SettingsFragment.class), 1124);
            setResult(Activity.RESULT_OK);
            overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
        });

        cubeFragment.reportAbuseView.setReportAbuseInterface(new ReportAbuseInterface() {
            @Override
            public void abuse() {
                userInteractor.reportSelectedUser();
                cubeFragment.hideBottomLayout();
            }

            @Override
            public void cancel() {
                cubeFragment.hideBottomLayout();
            }
        });

        cubeFragment.inputFieldWithButtons.sendMessageImageButton.setOnClickListener(v -> sendMessageText());
        cubeFragment.reportAbuseButton.setOnClickListener(view -> showReportAbuseView());

        cubeFragment.sexButton.setOnClickListener(view -> {
            // changeSex returns the new model, whose icon is shown straight away.
            SexModel userSexModel = userInteractor.changeSex();
            cubeFragment.sexButton.setDrawable(userSexModel.resID);
        });

        // Emoji picks are sent at once and added to the chat as own messages, without trimming,
        // validation or translation.
        cubeFragment.bottomView.emojiBoardHandler = emojiText -> {
            userInteractor.sendChatMessage(emojiText);
            ModelsUtil.createSelfMessageModelWithString(emojiText, chatMessages.messages, userInteractor);
            cubeFragment.chatListAdapter.notifyDataSetChanged();
        };

        cubeFragment.translateLangSwitcher.setOnCheckedChangeListener((buttonView, enabled) -> userInteractor.setTranslateMessages(enabled));

        // The current filter country goes along as the extra country; the result returns under
        // request code 1123.
        cubeFragment.countryButton.setOnClickListener(v -> {
            Intent intent = new Intent(VideoChatFragment.this, CountryListActivity.class);
            intent.putExtra("country", userInteractor.defaultSelectedCountry);
            startActivityForResult(intent, 1123);
            overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
        });
    }

    /**
     * Opens the rules page in WebInfoFragment with request code 1125, which onActivityResult only
     * passes on to the billing helper.
     */
    final void pushRules() {
        WebInfoModel webInfoModel = new WebInfoModel();
        webInfoModel.requestPage = Constants.chatroulette_rules;
        webInfoModel.headerTtitle = getString(R.string.chat_rules);
        Intent intent = new Intent(instance, WebInfoFragment.class);
        intent.putExtra("webInfo", webInfoModel);
        startActivityForResult(intent, 1125);
        overridePendingTransition(R.anim.slide_from_left_in, R.anim.slide_from_left_out);
    }

    /**
     * Makes the input container visible, focuses the text field and asks the soft keyboard to
     * appear.
     */
    final void showInputView() {
        inputFieldContainer.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }


    private void sendMessageText() {

        // Reads the cube's own input field, not the inputEditText field.
        String message = String.valueOf(cubeFragment.inputFieldWithButtons.inputEditText.getText());

        // Distinct emojis from the message, at most six, become the emoji keyboard row; the
        // HashSet removes duplicates but keeps no order, so three emojis with two the same give
        // two entries.
        List<String> emojis = EmojiParser.extractEmojis(message);
        Set<String> uniques = new HashSet<>(emojis);


        emojis.clear();
        emojis.addAll(uniques);

        int maxEmojiInList = 6;
        List<String> emojisWithSizeLimit = emojis.subList(0, Math.min(emojis.size(), maxEmojiInList));

        cubeFragment.updateEmojiKeyboard(emojisWithSizeLimit);


        // Whitespace is trimmed first and then CR and LF are removed, so "  hi\n there " becomes
        // "hi there".
        String correctMessage = message.trim().replace("\n", "").replace("\r", "");

        // An empty or whitespace-only message sends nothing and plays the wrong-input animation on
        // the field.
        if (!correctMessage.equals("")) {
            // The own message is added to the list before any translation; TranslationHandler
            // later sends the combined text.
            ChatMessageModel selfChatModel = ModelsUtil.createSelfMessageModelWithString(correctMessage, chatMessages.messages, userInteractor);

            cubeFragment.chatListAdapter.notifyDataSetChanged();

            cubeFragment.inputFieldWithButtons.inputEditText.setText("");

            boolean translateFromEqualsTranslateTo = userInteractor.translationState.translateFrom.equals(userInteractor.translationState.translateTo);
            boolean isValid = userInteractor.validateMessage(correctMessage);

            // Translation is used only when either translate flag is on, the two languages differ
            // and the message validates; otherwise, for example from en to en or with an invalid
            // message, the text is sent as typed.
            if (
                    (userInteractor.translationState.isTranslateMessages || userInteractor.translationState.isTranslateMessagesFromOtherSide)
                    && !translateFromEqualsTranslateTo
                    && isValid
            ) {
                TranslationApi.getSharedInstance().translateTextFormLangToLang(
                        userInteractor.translationState.translateFrom,
                        userInteractor.translationState.translateTo,
                        selfChatModel,
                        new TranslationHandler(this, correctMessage),
                        getBaseContext());
            } else {
                userInteractor.sendChatMessage(correctMessage);
                cubeFragment.chatListAdapter.notifyDataSetChanged();
            }
        } else {
            cubeFragment.inputFieldWithButtons.animateWrong();
        }
    }

    /**
     * Adds the user's sex and screenshot size to the ban model, stores it on the interactor for
     * the unban purchase, and shows the ban view with the current price string.
     */
    final void showBanView(BanModel banModel) {
        banModel.sexModel = userInteractor.sexModel;
        banModel.isLargeScreen = userInteractor.isLargeScreenshot;
        userInteractor.banModel = banModel;

        cubeFragment.showBanViewWithModel(banModel, IabApi.shared().unbanPriceString);
    }

    private void showReportAbuseView() {
        // The old report image is cleared first; the new frame arrives later through the capture
        // callback.
        cubeFragment.updateReportAbuseBitmap(null);

        cubeFragment.hideInputView();

        // Nothing opens if the report view is already showing or no remote frame has rendered yet.
        if (!cubeFragment.reportAbuseView.isShow && cubeFragment.firstFrameRendered()) {
            streamManager.captureFrameForReportAbuse(cubeFragment.remoteRender, reportAbuseUserPhotoBitmap -> {
                cubeFragment.updateReportAbuseBitmap(reportAbuseUserPhotoBitmap);
            });

            userInteractor.prepareReport();
            cubeFragment.showReportAbuseView();
        }
    }

    /**
     * Releases the current EGL base before creating a new one and exposes its context as
     * rootEglBaseContext; callers must pass the new context to its users themselves, as
     * InteractorHandler.onPeerClose does.
     */
    final void recreateEglBaseContext() {
        Log.w(TAG,"recreateEglBaseContext");
        if(eglBase != null){
            eglBase.release();
        }
        eglBase = EglBase.create();
        rootEglBaseContext = eglBase.getEglBaseContext();
    }

    private void defineOutlets() {
        // The EGL context must exist before the cube view and local renderer are initialised with
        // it.
        recreateEglBaseContext();

        cubeFragment = mainView.findViewById(R.id.cubeFragment);
        cubeFragment.setEglBaseContext(rootEglBaseContext);

        localViewFragment = mainView.findViewById(R.id.localViewFragment);
        localCameraProgressBar = localViewFragment.findViewById(R.id.localCameraProgressBar);
        inputEditText = mainView.findViewById(R.id.chatInputField);
        inputFieldContainer = mainView.findViewById(R.id.chatContainerInputField);

        cubeLinearLayout = cubeFragment.cubeLinearLayout;
        videoChatLinearLayout = mainView.findViewById(R.id.videoChatLinearLayout);

        updateAppView = cubeFragment.updateAppView;

        updateViewLinearLayout = updateAppView.mainView.findViewById(R.id.linearLayout);

        inputLayer = mainView.findViewById(R.id.inputLayout);
        inputLinearLayer = mainView.findViewById(R.id.inputLinearLayout);

        localViewRenderer = localViewFragment.findViewById(R.id.localViewRenderer);
        localViewRenderer.init(rootEglBaseContext, null);
        localViewRenderer.setZOrderMediaOverlay(true);

        // The adapter holds the same list object as chatMessages, so later changes to that list
        // show after notifyDataSetChanged.
        ChatListAdapter chatListAdapter = new ChatListAdapter(getBaseContext(), 0, chatMessages.messages);
        cubeFragment.setAdapterForChat(chatListAdapter);

        // Paging starts blocked and disabled until checkConnection or a successful login turns it
        // on.
        cubeFragment.cube.setPagingEnabled(false);
        cubeFragment.cube.setPagingBlocked(true);

        // On tablets, every layout pass in landscape pads the top and bottom so the content is
        // half as tall as it is wide. For example 1280 by 800 gives a desired height of 640, a
        // delta of 160 and 80 pixels of padding on each side. A layout already shorter than that
        // gets no padding.
        if(DeviceInfoUtil.checkIsTablet()) {
            ViewTreeObserver vto = mainConstraintLayout.getViewTreeObserver();
            if (vto.isAlive()) {
                vto.addOnGlobalLayoutListener(() -> {
                    boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

                    if(isLandscape) {
                        int width = mainConstraintLayout.getWidth();
                        int height = mainConstraintLayout.getHeight();
                        int desiredHeight = width / 2;

                        int deltaHeight = height - desiredHeight;
                        int paddingHeight = Math.max(0, deltaHeight / 2);

                        mainConstraintLayout.setPadding(0, paddingHeight, 0, paddingHeight);

                        Log.d(TAG, "onGlobalLayout = " + height + " " + width);
                    } else {
                        mainConstraintLayout.setPadding(0, 0, 0, 0);
                    }
                });
            }
        }
    }

    private void configure() {
        // Keeps the screen on for as long as this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        CountryDataSource.shared().translate(getBaseContext());
        initRemoteConfig();

        NetworkManager.shared().start(getBaseContext());

        // StreamManager.shared gets the EGL context made in defineOutlets, and the local renderer
        // is attached to it before the interactor receives the stream manager.
        streamManager = StreamManager.shared(getBaseContext(), rootEglBaseContext);
        streamManager.localViewRenderer = localViewRenderer;
        userInteractor = UserInteractor.shared();
        userInteractor.setContext(this);
        userInteractor.setStreamManager(streamManager);

        // The renderer's mirror starts from the stream manager's flag; CubeCameraSwitchHandler
        // flips both later.
        localViewRenderer.setMirror(streamManager.isMirroredCamera);
    }

    private void loadAllData() {
        // Bad-word patterns are stored in BadTextUtils on success; on failure the stored list
        // stays as it was and the reason is logged and reported.
        GenericModel.shared().getBadWords(new GenericModelHandler() {
            @Override
            public void success(String[] badWordsRegular) {
                BadTextUtils.badWordsRegular = badWordsRegular;
                Log.d(TAG, badWordsRegular.toString());
            }

            @Override
            public void failure(String errorReason) {
                Crashlytics.logException(new Exception(errorReason));
                Logger.log(errorReason);
            }
        });
    }



    private void initRemoteConfig() {
        // The instance ID result is only checked for failure and logged; its value is not used.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.d(TAG, "getInstanceId failed", task.getException());
                        return;
                    }
                });


        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // Fetched values are cached for at least 3600 seconds before a new fetch hits the server.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .setMinimumFetchIntervalInSeconds(3600)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);

        // The listener is bound to this activity; interactor settings and popup info update after
        // every completed fetch, successful or not, using whatever values are active.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, task -> {

                    try
                    {
                        if (task.isSuccessful()) {
                            boolean updated = task.getResult();
                            Log.d(TAG, "Config params updated: " + updated);
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, e.toString());
                    }

                    userInteractor.updateFirebaseSettings(firebaseRemoteConfig);

                    userInteractor.specifyBadUserPopupActivityInfo();
                });

    }

    private void checkPermissions() {
        // Returns when the cube view is not yet set, before defineOutlets has run.
        if (cubeFragment == null) {
            return;
        }

        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };

        // If any of the four permissions is missing, the system dialog is requested with code 331
        // and login waits for a later check; only with all granted does setup continue.
        if (!PermissionManager.hasPermissions(getBaseContext(), permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 331);
        } else {
            ThreadUtils.runOnUiThread(() -> {

                // Rechecked inside the posted work, so two queued runs cannot both start the
                // stream and log in.
                if (!AppState.shared().permissionsChecked) {
                    userInteractor.storage.updateFSData();

                    cubeFragment.progressBar.setVisibility(View.VISIBLE);

                    // All denial flags are reset, since reaching here means every permission is
                    // granted.
                    AppState.shared().permissionDeviceState.readPhoneStateDenied = false;
                    AppState.shared().permissionDeviceState.externalStorageDenied = false;
                    AppState.shared().permissionDeviceState.microphoneDenied = false;
                    AppState.shared().permissionDeviceState.cameraDenied = false;
                    AppState.shared().permissionsChecked = true;


                    // The local video stream is created before login begins.
                    streamManager.createLocalVideoStream(getBaseContext(), localViewRenderer, false);

                    URLConfig.restoreURLConfig(this);
                    userInteractor.login(new LoginHandler(this));

                }
            });
        }
    }


    /**
     * Runs on the UI thread; with needClean true the list is emptied first, so the system message
     * becomes its only entry. The adapter is notified even when building the message throws.
     */
    final void setSysMessageText(String messageText, ChatMessageModel.SysMess sysType, Boolean needClean) {
        ThreadUtils.runOnUiThread(() -> {
            try {
                if(needClean) {
                    if(chatMessages != null) {
                        chatMessages.messages.clear();
                    }
                }

                if(chatMessages != null) {
                    ModelsUtil.createSysMessageText(messageText, chatMessages.messages, userInteractor.connectedUserCountry, sysType);
                }
                cubeFragment.chatListAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                Log.e(TAG, "setSysMessageText: " + e.toString());
            }
            cubeFragment.chatListAdapter.notifyDataSetChanged();
        });
    }


    private void initSharedModels() {
        androidx.lifecycle.ViewModel langSharedViewModel = ViewModelProviders.of(this).get(LangSharedViewModel.class);
        ((LangSharedViewModel) langSharedViewModel).getLang().observe(this, langModel -> {
            // A language change updates the interactor, re-runs translate and then calls
            // updateUDD.
            userInteractor.updateLang(langModel.langCode);

            this.translate();
            userInteractor.updateUDD();
            Log.d(TAG, "initSharedModels: observe lang code fetched");
        });



        androidx.lifecycle.ViewModel testRoomViewModel = ViewModelProviders.of(this).get(TestRoomViewModel.class);

        ((TestRoomViewModel) testRoomViewModel).getTestRoom().observe(this, enabled -> {
            Log.d(TAG, "testRoomViewModel: = " + enabled);
            // true selects room test and false world; each change triggers a relogin, and a value
            // already held when observing starts delivers once right away.
            userInteractor.room = enabled ? "test" : "world";
            userInteractor.relogin();
        });
    }

    private void openSettings() {
        try {
            // Opens the system app-details screen for this package in a new task; failures are
            // only printed.
            final Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * permissionsChecked is set while the dialog is open, so onResume does not request again.
     * Either button or cancelling clears it, so the next resume checks again. Cancelling also
     * requests again at once.
     */
    private void showSettingAlertWithMessage(String startMsg) {
        AppState.shared().permissionsChecked = true;

        new MaterialDialog.Builder(this)
                .onPositive((dialog, which) -> {
                    openSettings();
                    AppState.shared().permissionsChecked = false;
                })
                .onNegative((dialog, which) -> {
                    AppState.shared().permissionsChecked = false;
                    checkPermissions();
                })
                .cancelListener(dialog -> {
                    AppState.shared().permissionsChecked = false;
                    checkPermissions();
                })
                .dismissListener(dialog -> {
                })
                .title(startMsg)
                .backgroundColor(-1)
                .titleColor(getResources().getColor(R.color.ometvgreen))
                .positiveText(R.string.nastroiki_prilozhieniia)
                .show();
    }



    private void applyDefaultSettings() {
        // The translate switch starts from the interactor's stored translation state.
        cubeFragment.setTranslateEnabledByDefault(userInteractor.translationState.isTranslateMessages);
    }


    public void updateCountryFilterButton(CountryModel countryModel) {
        // A null model leaves the country button unchanged.
        if(countryModel == null) return;
        String countryTitle = getBaseContext().getResources().getString(R.string.country);
        cubeFragment.countryButton.setText(countryTitle.toUpperCase());
        String drawableId = countryModel.emojiFileName;
        cubeFragment.countryButton.setDrawable(drawableId);
        Log.d(TAG, "updateCountryFilterButton: ui");


}

    public void initLocale(TranslationStateModel translationStateModel) {
        // Only the translateFrom language sets the app locale.
        LocaleManager.shared().updateLocale(getBaseContext(), translationStateModel.translateFrom);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
        Log.d(TAG, "keyCode = " + keyCode);
        // Back goes through onBackPressed, so it only moves the task back; media play or next go
        // to the next user and previous or pause to page 0, each consuming the key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT){
            cubeFragment.forceScrollToNextUser();
            return true;
        }

        if(keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE){
            cubeFragment.forceScrollToPage(0);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setupUserInteractorHandler() {
        userInteractor.setUserInterfactorInterface(new InteractorHandler(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateView(newConfig);
    }

    final void capturePreviewFrame() {
        streamManager.capturePreviewFrame(previewPhotoBitmap -> {
            userInteractor.updateUDDWithBitmap(
                    previewPhotoBitmap,
                    getResources().getConfiguration().orientation,
                    streamManager.isMirroredCamera
            );
        });

    }


    @Override
    public void updateView(Configuration newConfig) {
        boolean isLandscape;
        // A null newConfig, as from onCreate, falls back to the current resources configuration.
        if(newConfig != null) {
            isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        else {
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        // All five layouts switch together: horizontal in landscape, vertical in portrait.
        videoChatLinearLayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        cubeLinearLayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        cubeFragment.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        updateViewLinearLayout.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        inputLinearLayer.setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        // Weight 1 gives the input layer a share of the width in landscape; 0 in portrait leaves
        // its size to its own layout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inputLayer.getLayoutParams();

        if(isLandscape) {
            params.weight = 1;
        }
        else {
            params.weight = 0;
        }

        // updateInputField reads orientation from resources, not from newConfig.
        updateInputField();

        // With the field focused, the bottom layout opens at the stored keyboard height for the
        // orientation and the keyboard is shown again; otherwise it closes, and the landscape
        // height is passed.
        if(inputEditText.isFocused()){
            if(isLandscape) {
                cubeFragment.updateBottomLayout(true, KeyboardHeightProvider.keyboardLandscapeHeight);
            }
            else {
                cubeFragment.updateBottomLayout(true, KeyboardHeightProvider.keyboardPortraitHeight);
            }

            showInputView();
        }
        else {
            cubeFragment.updateBottomLayout(false, KeyboardHeightProvider.keyboardLandscapeHeight);
        }

        Log.e(TAG, "initKeyboardVisibility updateview = " + inputEditText.isFocused());
    }

    private void initKeyboardVisibility() {
        keyboardHeightProvider = new KeyboardHeightProvider(this);
        // start is posted so it runs once mainView is attached to the window.
        mainView.post(() -> keyboardHeightProvider.start());
    }

    private void updateInputField(){
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;


        int landscapeKeyboardHeight = KeyboardHeightProvider.keyboardLandscapeHeight;
        int portraitKeyboardHeight = KeyboardHeightProvider.keyboardPortraitHeight;

        // On tablets the landscape height is reduced by the bottom padding set in defineOutlets;
        // for example a 400 keyboard with 80 padding gives 320.
        if(DeviceInfoUtil.checkIsTablet()) {
            int bottomPadding = mainConstraintLayout.getPaddingBottom();
            landscapeKeyboardHeight -= bottomPadding;
        }


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) inputFieldContainer.getLayoutParams();
        if(isLandscape)
        {
            // A stored height of 0 falls back to a dimension resource; otherwise the margin equals
            // the keyboard height, so a portrait height of 600 sets a 600 pixel bottom margin.
            params.bottomMargin = landscapeKeyboardHeight == 0 ?
                    (int) getResources().getDimension(R.dimen.keyboard_bottom_margin_land) :
                    landscapeKeyboardHeight;
        }
        else
        {
            params.bottomMargin = portraitKeyboardHeight == 0 ?
                    (int) getResources().getDimension(R.dimen.keyboard_bottom_margin) :
                    portraitKeyboardHeight;
        }
        inputFieldContainer.setLayoutParams(params);
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // A zero or negative height hides the input container and closes the bottom layout.
        if (height <= 0) {
            inputFieldContainer.setVisibility(View.GONE);
            cubeFragment.updateBottomLayout(false, height);
        }
        else {
            inputEditText.requestFocus();
            updateInputField();
            // The bottom layout gets the height minus the bottom padding, so 400 with 80 of
            // padding gives 320.
            height = height - mainConstraintLayout.getPaddingBottom();
            cubeFragment.updateBottomLayout(true, height);
            inputFieldContainer.setVisibility(View.VISIBLE);
        }
    }
}
