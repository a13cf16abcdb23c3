/*
 * Runs the video chat screen: onCreate inflates the layout, creates one EGL context, and shares it
 * between the cube layout, the local camera renderer and a lazily built StreamManager. It then
 * attaches handler objects to the views and starts the permission and login sequence. Orientation
 * changes go through updateOrientationLayout, which calls updateSystemPadding and then
 * updateInputBottomMargin. The visibility of socialLoginView affects the orientation lock, whether
 * streams are cleared or refreshed, the content padding, and whether isAwaitingLogin holds.
 * Process-wide flags in AppState (permissionsRequested, checkGeoOnResume,
 * checkPermissionsOnResume, isInBackground) link the lifecycle callbacks to the permission logic.
 * The lateinit collaborators such as prefs, videoChatInteractor and userSessionRepository must be
 * assigned before onCreate reads them.
 */
package telnolia.tv

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.OptIn
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi

import appstate.AppState
import appstate.ServerNameConfig

import com.billing.IabApi
import com.pelverel.BlockUserActivity
import com.chat.api.domain.model.NetworkURLPrefix
import com.chat.api.domain.repository.UserSessionRepository
import com.lanritia.BanData
import com.lanritia.BanModel
import com.lanritia.VideoChatInteractor
import com.syvitra.NotificationManager
import com.syvitra.PermissionManager
import com.syvitra.RatingSettingsViewModel
import com.syvitra.SharedPreferencesManager
import com.model.commonModels.ExcplicitWords
import com.model.uimodels.ModelsUtil
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.model.uimodels.webInfoModel.WebInfoModel
import com.model.viewModels.LogoutObserver
import com.model.viewModels.TestRoomObserver
import com.services.FirebaseConfig
import com.ui.fragments.CubeLayout
import com.ui.fragments.LocalViewLayout
import com.ui.view.socialLogin.SocialLoginView
import com.utils.DeviceInfoUtil
import com.utils.EmojiUtils
import com.utils.LocalAnalytics
import com.utils.StringUtils
import com.utils.ThreadUtils
import com.utils.WindowUtils
import com.utils.enableAppEdgeToEdge
import com.utils.extensions.calculateBlackStripes
import com.utils.isAuthorized
import com.utils.log.LogUtils
import com.vk.api.sdk.VK
import com.dratatix.WebInfoFragment

import common.KeyHolder
import common.ScreenParams

import core.AppStateHolder

import flows.AppFlows

import keyboard.KeyboardHeightProvider

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import logging.AppLogger

import login.LoginState

import org.webrtc.AppRTCGLView
import org.webrtc.EglBase
import org.webrtc.managers.StreamManager

import report.ReportFrameStore

import videochat.BackPressedHandler
import videochat.BaseVideoChatActivity
import videochat.BottomViewHandler
import videochat.ButtonClickListener
import videochat.ConnectSuccessHandler
import videochat.CubeFragmentHandler
import videochat.InputEditorActionListener
import videochat.LocalRendererEvents
import videochat.LoginHandler
import videochat.PendingAction
import videochat.PermissionsResultHandler
import videochat.StateObserver
import videochat.UiTask
import videochat.UserInteractorHandler
import videochat.VideoChatCallback
import videochat.VideoChatHandlers

import vkauth.VkAuthHolder

import java.util.Locale

/**
 * UnstableApi opt-in covers media3 APIs marked unstable; StabilityInferred with parameters 0 is
 * the Compose stability metadata for this class.
 */
@OptIn(UnstableApi::class)
@StabilityInferred(parameters = 0)
class VideoChatActivity : BaseVideoChatActivity() {
    /**
     * Its orientation is switched between HORIZONTAL in landscape and VERTICAL in portrait by
     * updateOrientationLayout, together with cubeLayout.
     */
    lateinit var videoChatLinearLayout: LinearLayout

    /**
     * Assigned by installSplashScreen before super.onCreate; holdSplashScreen later replaces its
     * keep-on-screen condition.
     */
    lateinit var splashScreen: SplashScreen
    private lateinit var progressBar: ProgressBar

    /**
     * Stays null until initStreamManager runs with a non-null eglBaseContext; onResume stops early
     * while it is null, and every other use goes through a null-safe call.
     */
    internal var streamManager: StreamManager? = null
    /**
     * Released and recreated in onCreate; its context is the one passed to cubeLayout,
     * localViewRenderer and StreamManager, so all of them render on one shared EGL context.
     */
    private var eglBase: EglBase? = null

    private var eglBaseContext: EglBase.Context? = null

    lateinit var videoChatInteractor: VideoChatInteractor
    lateinit var userSessionRepository: UserSessionRepository

    lateinit var testRoomObserver: TestRoomObserver

    lateinit var logoutObserver: LogoutObserver

    lateinit var prefs: SharedPreferencesManager

    lateinit var appStateHolder: AppStateHolder

    /**
     * Once set, holdSplashScreen returns at once, so only the first request to release the splash
     * takes effect.
     */
    private var splashKeepCondition: SplashScreen.KeepOnScreenCondition? = null

    private lateinit var permissionManager: PermissionManager

    private lateinit var socialLoginView: SocialLoginView
    private lateinit var localViewRenderer: AppRTCGLView
    private lateinit var cubeLayout: CubeLayout

    /**
     * Only read by isAwaitingLogin: while it is null and the social login view is hidden, the
     * activity counts as waiting for login.
     */
    private var loginState: LoginState? = null

    lateinit var mainView: ConstraintLayout
    lateinit var inputLayer: FrameLayout
    /**
     * A KeyboardHeightProvider built in onCreate; its observer is set to this activity in onResume
     * and cleared in onPause and onDestroy, so keyboard height events arrive only while resumed.
     */
    private var loadingDialog: KeyboardHeightProvider? = null

    /**
     * Actions deferred while login is not awaited; requestGeoPermission checks contains before
     * add, so each PendingAction appears at most once.
     */
    private val pendingRequests = java.util.ArrayList<PendingAction>()

    /**
     * Registered as a field initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API needs. It is handed to
     * StreamManager.initAudio, and the grant result is only logged.
     */
    private val permissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        logMessage("permission granted=$isGranted")
    }

    /**
     * Reads the input field and shows matching emojis from the raw text before any trimming. It
     * then strips the message and, if nothing is left, shakes the field and keeps its text.
     * Otherwise it clears the field and sends the message either as is or after translation.
     */
    private fun sendInputMessage() {
        val text = cubeLayout.inputFieldWithButtons.inputEditText.text.toString()

        val emojiList = EmojiUtils().getListForEmojiViewWith(text)
        cubeLayout.bottomView.showEmojis(emojiList)
        // The predicate drops every char up to and including space, at both ends, so " hi\t"
        // becomes "hi".
        val tmpText = text.trim { it <= ' ' }

        // Removes line breaks everywhere, not only at the ends: "a\nb" becomes "ab", and " \n "
        // ends up empty and triggers the shake.
        var message = tmpText.replace("\n", "")
        message = message.replace("\r", "")
        if (message.isEmpty()) {

            val inputFieldWithButtons = cubeLayout.inputFieldWithButtons


            val context = inputFieldWithButtons.context
            val animationShake =
                AnimationUtils.loadAnimation(context, R.anim.input_message_shake)
            inputFieldWithButtons.inputEditText.startAnimation(animationShake)

            return
        }
        // Builds the outgoing message model from the existing chat items and state; the model is
        // only used as the input to translationWorker.translate below.
        val modelsUtil = ModelsUtil.createSelfMessageModelWithString(
            message, cubeLayout.chatMessages.items, cubeLayout.videoChatState
        )
        cubeLayout.onNewChatMessage()
        cubeLayout.inputFieldWithButtons.inputEditText.setText("")
        val translateFrom = videoChatInteractor.videoChatState.translationStateModel.translateFrom
        val translateTo = videoChatInteractor.videoChatState.translationStateModel.translateTo

        // Translation is skipped when both language codes are equal, even if translation is
        // switched on.
        val isTranslateBtwSameLang = (translateFrom == translateTo)

        val isMessageTranslatable = videoChatInteractor.validateMessage(message)

        // Translation is needed when either translation switch is on, the two languages differ and
        // validateMessage accepts the text. Example: requireTranslateMessages true, "en" to "de",
        // message valid gives true; the same settings with "en" to "en" give false.
        val isNeedTranslate =
            (videoChatInteractor.videoChatState.translationStateModel.requireTranslateMessages || videoChatInteractor.videoChatState.translationStateModel.requireTranslateMessagesFromOtherSide) && !isTranslateBtwSameLang && isMessageTranslatable

        if (!isNeedTranslate) {
            // With no translation, the same text is passed as both the original and the sent
            // version.
            videoChatInteractor.sendChatMessage(message, message)
            cubeLayout.onNewChatMessage()
        } else {
            val translationWorker = videoChatInteractor.translationWorker

            val fromLang =
                videoChatInteractor.videoChatState.translationStateModel.translateFrom
            val toLang =
                videoChatInteractor.videoChatState.translationStateModel.translateTo
            // Sending happens in the callback, after translation finishes. A null result, or a
            // result whose translatedMessage is null, falls back to sending the original text
            // twice.
            translationWorker.translate(fromLang, toLang, modelsUtil) { m ->
                if (m != null) {
                    val newMessage = m.translatedMessage
                    videoChatInteractor.sendChatMessage(message, newMessage ?: message)
                    cubeLayout.onNewChatMessage()
                } else {
                    videoChatInteractor.sendChatMessage(message, message)
                    cubeLayout.onNewChatMessage()
                }
            }
        }
    }


    /**
     * Shows or hides the social login screen and applies the side effects that depend on it:
     * orientation lock, login reminder notifications, stream state, splash release and content
     * padding.
     */
    private fun setSocialLoginVisibility(i: Int) {
        socialLoginView.visibility = i
        // When hidden, the reminder with request code 0 is reset and the user may rotate freely.
        // When shown, phones are locked to portrait, while tablets and square screens stay free.
        if (i != View.VISIBLE) {
            val context = this.applicationContext
            NotificationManager.resetLongTimeWithoutEnterRequestCode(context, 0)
            this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            if (DeviceInfoUtil.isTablet() || DeviceInfoUtil.isSquare() || DeviceInfoUtil.isSmallSquare()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            val context = this.applicationContext
            NotificationManager.enterButNotLogined(context)
        }

        // The renderer is assigned in onCreate; this guard skips stream work if visibility changes
        // before that assignment.
        if (this::localViewRenderer.isInitialized) {
            initStreamManager()

            // While the login screen is visible, all streams are cleared; once it is hidden, the
            // stream is refreshed so the camera resumes.
            if (i == View.VISIBLE) {
                streamManager?.clearAll(videoChatInteractor.messagingState)
            } else {
                streamManager?.refreshStream()
            }
        }

        // Releases the splash screen, unless an earlier call to holdSplashScreen has already fixed
        // when it goes.
        this.holdSplashScreen(0)

        // updateSystemPadding reads socialLoginView.visibility, so it has to run after the
        // visibility is set above.
        val config = this.resources.configuration
        updateSystemPadding(config)
    }

    /**
     * Copies the current sexModel into the ban before the interactor stores it, so the ban view
     * shows it with the user's current selection.
     */
    private fun applyBan(banModel: BanModel) {
        banModel.sexModel = videoChatInteractor.videoChatState.sexModel
        videoChatInteractor.banModel = banModel

        cubeLayout.showBan(banModel)
    }

    /**
     * Makes the input row visible, focuses the edit text and asks the input method to show the
     * keyboard for it; the flag value 1 is InputMethodManager.SHOW_IMPLICIT.
     */
    fun showKeyboard() {
        this.cubeLayout.inputFieldWithButtons.setVisibility(View.VISIBLE)
        this.cubeLayout.inputFieldWithButtons.inputEditText.requestFocus()

        // The system service is cast as nullable, so a missing InputMethodManager just skips
        // showSoftInput.
        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(this.cubeLayout.inputFieldWithButtons.inputEditText, 1)
    }

    /**
     * Opens the report abuse overlay. It returns early when the overlay is already up, or when no
     * remote frame has arrived and ReportFrameStore holds no frames. Otherwise it requests a
     * remote frame capture, prepares the report and fades the overlay in.
     */
    private fun openReportAbuse() {
        // The keyboard bar is disabled through a UI-thread post here, and again directly at the
        // end of the method.
        ThreadUtils.runOnUiThread { cubeLayout.setBottomKeyboardActive(false) }
        cubeLayout.hideKeyboard()

        if (cubeLayout.reportAbuseView.shown) {
            return
        }

        // Without a first remote frame and without stored frames there is nothing to attach to a
        // report, so the overlay is not shown.
        if (!cubeLayout.pageDialogRemoteView.firstFrameReceived && ReportFrameStore.frames.isEmpty()) {
            return
        }

        // The capture is asynchronous; its callback sets reportedUser whenever the frame is ready.
        streamManager?.captureRemoteFrame(
            cubeLayout.pageDialogRemoteView.remoteRender
        ) { reportedUserModel ->
            cubeLayout.reportAbuseView.reportedUser = reportedUserModel
        }

        videoChatInteractor.prepareReport()

        val animationDuration = 70

        val reportAbuseView = cubeLayout.reportAbuseView
        // The store is reset only after the emptiness check above has read it.
        ReportFrameStore.reset()
        // The preview bitmap is set only if reportedUser already holds a value at this point.
        reportAbuseView.reportedUser?.let { reportAbuseView.setPreviewBitmap(it.bitmap) }
        // Clearing the recycled view pool and notifying the adapter makes every reason row rebind
        // from scratch.
        reportAbuseView.recyclerView.recycledViewPool.clear()
        reportAbuseView.adapter?.notifyDataSetChanged()
        reportAbuseView.visibility = View.VISIBLE
        reportAbuseView.shown = true
        // Starts fully transparent and fades to opaque over 70 ms.
        reportAbuseView.alpha = 0.0f
        reportAbuseView.animate().alpha(1.0f)
            .setDuration(animationDuration.toLong())
            .withEndAction { }
            .start()

        cubeLayout.hideKeyboard()
        cubeLayout.setBottomKeyboardActive(false)
    }

    /**
     * Offers the push notification permission prompt before starting login; LoginHandler receives
     * the login outcome for this activity.
     */
    private fun startLogin() {
        this.permissionManager.maybeShowPushNotificationsPermission(this)

        this.videoChatInteractor.login(LoginHandler(this))
    }

    /**
     * Re-reads every visible label from resources so the screen follows the current locale. This
     * covers the country filter, the report and ban views, the input hint, the online counter, the
     * reconnect screen, the filter buttons and the social login buttons.
     */
    private fun refreshLocalizedStrings() {
        val selectedCountry = videoChatInteractor.videoChatState.selectedCountry
        if (selectedCountry != null) {
            cubeLayout.countryModel = selectedCountry
            logMessage("updateCountryFilterButton: ui")
        }

        val reportAbuseView = cubeLayout.reportAbuseView
        reportAbuseView.reportButton.textView.setText(com.R.string.button_report)
        reportAbuseView.cancelButton.textView.setText(com.R.string.button_cancel)
        reportAbuseView.blockButton.textView.setText(com.R.string.title_block)
        reportAbuseView.textView.setText(com.R.string.report_abuse)
        reportAbuseView.titleTextView.text =
            StringUtils.capitalizeFirstLetter(reportAbuseView.context.getString(com.R.string.title_report_subtitle))
        val topBanView = cubeLayout.topBanView
        topBanView.banModel?.let { topBanView.bind(it) }
        val bottomBanView = cubeLayout.bottomBanView
        bottomBanView.messageTextView.setText(com.R.string.title_report_message)
        bottomBanView.reasonTextView.setText(com.R.string.button_reason)
        bottomBanView.reportButton.label.setText(com.R.string.button_report_ban)

        cubeLayout.inputFieldWithButtons.inputEditText.setHint(com.R.string.type_a_message)

        val onlineUsersView = cubeLayout.onlineUsersView
        // Passing the current count back to setOnline rebuilds the counter text from the current
        // strings without changing the number.
        val onlineCount = onlineUsersView.onlineCount
        onlineUsersView.setOnline(onlineCount)

        val updateAppText = cubeLayout.updateAppView.onlineUsersView
        updateAppText.setText(com.R.string.update_message)


        cubeLayout.pageStartRemoteView.reconnectScreen.restartButton.textView.text =
            cubeLayout.pageStartRemoteView.reconnectScreen.resources.getString(com.R.string.button_restart)
        cubeLayout.pageStartRemoteView.reconnectScreen.textView.text =
            cubeLayout.pageStartRemoteView.reconnectScreen.resources.getString(com.R.string.no_video)

        // refresh buttons:
        var text = cubeLayout.resources.getString(com.R.string.button_gender)
        // Uppercases with the default locale, so locale-specific rules apply, for example Turkish
        // turning "i" into a dotted capital I.
        var locale = java.util.Locale.getDefault()
        text = text.uppercase(locale)
        cubeLayout.sexButton.setupText(text)

        text = cubeLayout.resources.getString(com.R.string.button_country)
        locale = java.util.Locale.getDefault()
        text = text.uppercase(locale)
        cubeLayout.countryButton.setupText(text)

        // The welcome system message is shown only when already connected to the chat server,
        // after isCubeConnected is reset to false.
        if (cubeLayout.messagingState.isConnectedToChatServer) {
            cubeLayout.isCubeConnected = false
            val welcomeMessage = cubeLayout.context.getString(com.R.string.welcome_message)
            cubeLayout.showSystemMessage(welcomeMessage, ChatMessageModel.SysMess.WELCOME)
        }

        socialLoginView.setupLoginButtons()
    }

    /**
     * Positions the input row above the soft keyboard, using the last keyboard heights measured
     * for each orientation. A height of 0 means none has been measured yet, and the dimension
     * resource default is used instead.
     */
    private fun updateInputBottomMargin() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        var margin = KeyboardHeightProvider.keyboardLandscapeHeight
        var marginPortrait = KeyboardHeightProvider.keyboardPortraitHeight

        // On tablets and square screens the content frame is centred inside mainView, so half of
        // the height difference is subtracted. Example: mainView 1000 px, content 800 px, delta
        // 100, keyboard 400 px, margin 300 px. A height of 0 is left alone so the default still
        // applies.
        if (DeviceInfoUtil.isTablet() || DeviceInfoUtil.isSmallSquare() || DeviceInfoUtil.isSquare()) {
            val cube = mainView.findViewById<FrameLayout>(R.id.content)
            val delta = (mainView.height - cube.height) / 2
            if (margin != 0) margin -= delta
            if (marginPortrait != 0) marginPortrait -= delta
        }

        val params = cubeLayout.inputFieldWithButtons.layoutParams as FrameLayout.LayoutParams
        if (isLandscape) {
            // Default values

            params.bottomMargin =
                if ((margin == 0)) resources.getDimension(R.dimen.input_views_margin_bottom_landscape)
                    .toInt() else margin
        } else {
            // Default values
            params.bottomMargin =
                if ((marginPortrait == 0)) resources.getDimension(R.dimen.input_views_margin_bottom_portrait)
                    .toInt() else marginPortrait
        }

        cubeLayout.inputFieldWithButtons.setLayoutParams(params)
    }

    /**
     * Pads the content frame with the black stripe sizes computed from the configuration. Index 2
     * of calculateBlackStripes supplies the rect whose left and top become the horizontal and
     * vertical padding, applied symmetrically on opposite sides.
     */
    private fun updateSystemPadding(config: Configuration) {
        val allRects = config.calculateBlackStripes()
        val backgroundrect = allRects[2]

        var horizontalpadding = backgroundrect.left
        var verticalpadding = backgroundrect.top

        // Any vertical stripe between 1 and 64 is raised to 64: 20 becomes 64, 0 stays 0 and 100
        // stays 100.
        if (verticalpadding in 1.0f..64.0f) {
            verticalpadding = 64.0f
        }

        // While the social login screen is visible, both paddings are forced to 0 so it fills the
        // frame.
        if (socialLoginView.visibility == View.VISIBLE) {
            verticalpadding = 0.0f
            horizontalpadding = verticalpadding
        }

        val container = mainView.findViewById<FrameLayout>(R.id.content)
        // Negative values are clamped to 0 before the floats are truncated to ints.
        container.setPadding(
            if (horizontalpadding < 0) 0 else horizontalpadding.toInt(),
            if (verticalpadding < 0) 0 else verticalpadding.toInt(), if (horizontalpadding < 0) 0 else horizontalpadding.toInt(),
            if (verticalpadding < 0) 0 else verticalpadding.toInt()
        )
    }

    /**
     * Applies orientation-dependent layout. A null configuration falls back to the current
     * resources configuration. Landscape gets a horizontal layout, hidden system UI and input
     * layer weight 1; portrait gets a vertical layout, visible system UI and weight 0. After that
     * the keyboard margin is recomputed.
     */
    private fun updateOrientationLayout(configuration: Configuration?) {
        val isLandscape =
            (configuration?.orientation
                ?: resources.configuration.orientation) == Configuration.ORIENTATION_LANDSCAPE

        val config = configuration ?: resources.configuration
        updateSystemPadding(config)

        val orientation = if (isLandscape) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        videoChatLinearLayout.setOrientation(orientation)
        cubeLayout.setOrientation(orientation)

        val lparams = inputLayer.layoutParams as LinearLayout.LayoutParams
        if (isLandscape) {


            WindowUtils.hideAllSystemUI(this)
            lparams.weight = 1f
        } else {

            WindowUtils.showSystemUI(this)
            lparams.weight = 0f
        }
        inputLayer.setLayoutParams(lparams)

        // Must follow the weight change, since it measures mainView and the content frame to
        // derive the margin.
        updateInputBottomMargin()

        // If the edit text still has focus after the relayout, the keyboard is requested again.
        if (cubeLayout.inputFieldWithButtons.inputEditText.isFocused) {
            this.showKeyboard()
        }


        logMessage("initKeyboardVisibility updateview = " + cubeLayout.inputFieldWithButtons.inputEditText.isFocused)
    }


    /**
     * Forwards the result to the VK SDK when an auth callback is pending. It then handles two sets
     * of result codes for request code 1124, calls super, and finally clears FLAG_NOT_TOUCHABLE,
     * which onPause set.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(i: Int, resultCode: Int, data: Intent?) {
        val vkCallback = VkAuthHolder.authCallback
        if (vkCallback != null) {
            VK.onActivityResult(
                i,
                resultCode,
                data,
                vkCallback
            )
        }

        // resultAgree is true only for result codes 222, 223, 224 and 225.
        var resultAgree = false
        when (resultCode) {
            222, 223, 224, 225 -> resultAgree = true
            else -> {}
        }

        // Result codes 222-225 build a sample ban
        if (i == 1124 && resultAgree) {
            val banModel = BanModel()
            var banData =
                BanData(
                    id = 1231412L,
                    reason = 2L,
                    picture = "/9j/4AAQSkZJRgABAQAAAQABAAD/4gHYSUNDX1BST0ZJTEUAAQEAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADb/2wBDAA0JCgsKCA0LCgsODg0PEyAVExISEyccHhcgLikxMC4pLSwzOko+MzZGNywtQFdBRkxOUlNSMj5aYVpQYEpRUk//2wBDAQ4ODhMREyYVFSZPNS01T09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT0//wAARCACgAKADASIAAhEBAxEB/8QAGwAAAgMBAQEAAAAAAAAAAAAAAQIDBQYEAAf/xAA8EAACAQMCAwQGCAMJAAAAAAAAAQIDBBEFIRIxQRMiUXEGMmGBscEjQlKRodHh8BQkcyUzNFNiY3KS8f/EABcBAQEBAQAAAAAAAAAAAAAAAAABAwL/xAAaEQEBAAMBAQAAAAAAAAAAAAAAAQIRMSED/9oADAMBAAIRAxEAPwDrwDA+A4IqPAMEjQMBCYBgfAMBS4PYGwDAC4Iri2o3NJ069OM4Po+n5E+AAZXUfRypTzUsZOpH/Ll6y8n1/fMo/pKFX69OpB+1OLPorRx32nWt9HFen3lspx2kveXYotP9IpwxTvo8ceXaRW68116fqaChXo3FJVKFSM4Pqn+8GV1DQ7qzTnBdtRX1ordeaK+3ua1rU7S3qShLxXXz8SaNt6eKOw9IqVTFO9j2cvtx3i/NdP3yLuMozgpQkpRe6aeUyAAGYGFKwDMAFpgDRJgDRXKPAMD4PYATAMDtAwAmAND4BgBGgDNAYUoMDMAC4KvUdEtb1ucV2NZ78cVs/NdS1ABg77TbqxlivT7r2U47xfvO+l2ul2vbW9y5PZyg1mEuXT5mqnCM4uM4qUZLDTWU0UepaAq0eKzqODW6pSbcfd4df0KJtP1u2vMQqfQ1ntwyez8mWZgrihWtqrp16cqc10f73O2w1m5s0oN9rSX1JPl5PoTRtrmBnNZajbX0foZ4n1hLaS/M6WRV00K0SNAaK5R4A0O0BoBMAwPgGAEaFaJMCtAIwNDtC4ARgHaFaClYo7FaAUDQwAOe5tqN1S7O4pxnH29PLwM3qHo/Vop1LNutBfUfrL8zVMVgfPczpzysxnF+TTRc2Gv1aSVO8TqwW3GvWX5l3f6ZbXyzVhw1OlSOz/UzOoaRc2WZNdpSX14rl5roXo+m4PYHwDBEJgDRJg9wgQtAaJGhcARtAaJGhWgEaFaHaA0BG0BjsVoBGhWO0QXNxStocVWWM8l1YWHYrOKOr20pYfEl44OyMozipQacXyaC2WdBgYzFYQrFYzAwNBgGB8HmghMDKJ7A8UBHKm3jCA4JI7acqcabjKOZP1X4HNNbhHNJYYjRNNbkeAqNoVkjRxapN09PquLw2sfeFnrkuNatqdRwgnUxza5HVbXNO6pcdN+a8DGyypMs9BuHG+VNvu1E18yba5YTXjRsy2r1pVb6pl7QfCl5GqZj7yXFd1peM2/xFc/PrmzgvdCqudGpB/Vaa9//AIUMuZYaZfQs6dVyi5Sk1hL3h3l7GhYGVcNZUpd6lhexljTqQq01ODymXbK42CxWMxWEaTB7A2D2AhMBTwj2DwHm8tAZ7qBhEcuYjRIxGFI0VuuZVg8faRaM4dVUP4Co6nJYC49Yyrvkl0xuOoUH/uJfiJPhyxrGSjfUZPkppv7yN62LMhfcMb2uly7SXxNg0Y6/X89cf1JfEVlg5Z+wFPeIZLYFPZBpseRb6JXk5TpPljiRUM79Fli9S8YtAy4v2Ix2KysWnwDAx4IRoDQ+ANAI0Kx2BoCNoVokYrAiaOPVI8Wn1V7F8TuaOe9inaVeLkot/cFnWGqRxJiReJpjVpZqSxyyRZ3I2bmlPtaFOp9uKl96Mhqfd1Cv/wA38TT6S3LS6Lbzs1+LMpfTVS+rzjydRtfeHGPagk8oWB5p4OiFLh0yVZ9ayiv+rb+QdIGd2kNK+hnrlfgcfMns5cF1SfhJfEFaZiTkoxcpPCXUdlTrVdxjCjF+t3n8is5N1vTwTwcgBjAARoVjvkZ689I4xqOFpTjJJ+vPr7gslvF4xWUVv6RpvF1RwvtU+nuf5lzRr0rikqlCanB9UNlxsFnNf/4Gv/TfwOpnPdritaq8YP4BIwEl3mDBNWXDUkn0ZC2Ru1Wgy/seU5Pu05y+CfzMqty507UaNDQ7u2qzcak1LgSXNuOPkUqYcyatemtierNx0ejTx/eVpTz5JL5nPOXdJaks21pHPd7Ny97nJfJBa502T23erwS5uSRHwnVp1Pjv6SW2JZ+7f5CjSMzmrTcr+aztHCX3GjZlbuoql3Vmt05vHkVxg+pnjzaTxndng4AAwAIbmk61tVpReHODin4ZR89uaNW2rzpVYuM4vDTPo7KvWtLjqNHihiNeCxFvk14MOsMtMPxE9pe17OqqlCeH1XSXsZBOMoTcZxcZReGn0YjGm3W403UaWoUOOHdqR9eHh+hLePhtKr/0P4GIsrupZXcK9NvMXus+suqNjf1I1NKnVpvMZwUovxTxgMssdViKy+klv1I8JEk/WYoaFaBgkxsDBBG1kWMeBsmwI4lR7JZaHBSu5Sa9WDa8yswXWgwx2za32x+IqXjs1C4VtaznnEntHzMvzLDWLjt7t04vuUu6vPr+/YV+cMJJqPrEocceGTfNPZ4GwE8GZQMYACsDGFYGT9K7XhvI3UVjtV3/AGyXUz0jd67a/wAVp01FLjh3kYecdyxpjfEE9i5ttUctCnbSealOSUc9Yfo1+KKiUcgpy4Jp9OTJXV9LKqnJ5WGFNMFaCbZD3ovKIOnJ7mLTmpRGxhlHuoGHmBgJjc67W9q2sJ9njvLqjlaPPkAmcvL5nnE8lhjLcQr/2Q==",
                    duration = 1234224L
                )
            // Code 222 keeps the base data, 223 and 224 add a message, and 225 replaces the reason
            // with 6.
            when (resultCode) {
                223 -> banData = banData.copy(message = "Want to chat?")
                224 -> banData = banData.copy(
                    message = "Very long message I was banned because of this Hello, show me your tits"
                )
                225 -> banData = banData.copy(reason = 6L)
                else -> {}
            }
            banModel.banData = banData
            // Any failure here is swallowed. If decodeByteArray returns null, bitmap is set to
            // null, reading width throws inside runCatching, and isLargeScreen keeps its old
            // value. The flag 0 is Base64.DEFAULT.
            runCatching {
                val bytes = Base64.decode(banModel.banData.picture, 0)
                val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                banModel.bitmap = bitmap
                // isLargeScreen is true when the decoded image is wider than the stored screen
                // width.
                banModel.isLargeScreen = bitmap.width > ScreenParams.screen.width
            }

            // The login screen is hidden first, then the ban is applied and paging is locked so
            // the user cannot swipe away from it.
            setSocialLoginVisibility(View.GONE)
            this.applyBan(banModel)
            cubeLayout.lockPaging()
        }

        // Result codes 6344 and 6345 build a sample "are you there" screen
        if (i == 1124 && (resultCode == 6344 || resultCode == 6345)) {
            // 6345 marks the model as the last one and 6344 does not; the 5 and true arguments are
            // passed through to AreYouThereModel unchanged.
            val isLast = resultCode == 6345
            val areYouThereModel = AreYouThereModel(
                "/9j/4AAQSkZJRgABAQAAAQABAAD/4gHYSUNDX1BST0ZJTEUAAQEAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADb/2wBDAA0JCgsKCA0LCgsODg0PEyAVExISEyccHhcgLikxMC4pLSwzOko+MzZGNywtQFdBRkxOUlNSMj5aYVpQYEpRUk//2wBDAQ4ODhMREyYVFSZPNS01T09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT0//wAARCACgAKADASIAAhEBAxEB/8QAGwAAAgMBAQEAAAAAAAAAAAAAAQIDBQYEAAf/xAA8EAACAQMCAwQGCAMJAAAAAAAAAQIDBBEFIRIxQRMiUXEGMmGBscEjQlKRodHh8BQkcyUzNFNiY3KS8f/EABcBAQEBAQAAAAAAAAAAAAAAAAABAwL/xAAaEQEBAAMBAQAAAAAAAAAAAAAAAQIRMSED/9oADAMBAAIRAxEAPwDrwDA+A4IqPAMEjQMBCYBgfAMBS4PYGwDAC4Iri2o3NJ069OM4Po+n5E+AAZXUfRypTzUsZOpH/Ll6y8n1/fMo/pKFX69OpB+1OLPorRx32nWt9HFen3lspx2kveXYotP9IpwxTvo8ceXaRW68116fqaChXo3FJVKFSM4Pqn+8GV1DQ7qzTnBdtRX1ordeaK+3ua1rU7S3qShLxXXz8SaNt6eKOw9IqVTFO9j2cvtx3i/NdP3yLuMozgpQkpRe6aeUyAAGYGFKwDMAFpgDRJgDRXKPAMD4PYATAMDtAwAmAND4BgBGgDNAYUoMDMAC4KvUdEtb1ucV2NZ78cVs/NdS1ABg77TbqxlivT7r2U47xfvO+l2ul2vbW9y5PZyg1mEuXT5mqnCM4uM4qUZLDTWU0UepaAq0eKzqODW6pSbcfd4df0KJtP1u2vMQqfQ1ntwyez8mWZgrihWtqrp16cqc10f73O2w1m5s0oN9rSX1JPl5PoTRtrmBnNZajbX0foZ4n1hLaS/M6WRV00K0SNAaK5R4A0O0BoBMAwPgGAEaFaJMCtAIwNDtC4ARgHaFaClYo7FaAUDQwAOe5tqN1S7O4pxnH29PLwM3qHo/Vop1LNutBfUfrL8zVMVgfPczpzysxnF+TTRc2Gv1aSVO8TqwW3GvWX5l3f6ZbXyzVhw1OlSOz/UzOoaRc2WZNdpSX14rl5roXo+m4PYHwDBEJgDRJg9wgQtAaJGhcARtAaJGhWgEaFaHaA0BG0BjsVoBGhWO0QXNxStocVWWM8l1YWHYrOKOr20pYfEl44OyMozipQacXyaC2WdBgYzFYQrFYzAwNBgGB8HmghMDKJ7A8UBHKm3jCA4JI7acqcabjKOZP1X4HNNbhHNJYYjRNNbkeAqNoVkjRxapN09PquLw2sfeFnrkuNatqdRwgnUxza5HVbXNO6pcdN+a8DGyypMs9BuHG+VNvu1E18yba5YTXjRsy2r1pVb6pl7QfCl5GqZj7yXFd1peM2/xFc/PrmzgvdCqudGpB/Vaa9//AIUMuZYaZfQs6dVyi5Sk1hL3h3l7GhYGVcNZUpd6lhexljTqQq01ODymXbK42CxWMxWEaTB7A2D2AhMBTwj2DwHm8tAZ7qBhEcuYjRIxGFI0VuuZVg8faRaM4dVUP4Co6nJYC49Yyrvkl0xuOoUH/uJfiJPhyxrGSjfUZPkppv7yN62LMhfcMb2uly7SXxNg0Y6/X89cf1JfEVlg5Z+wFPeIZLYFPZBpseRb6JXk5TpPljiRUM79Fli9S8YtAy4v2Ix2KysWnwDAx4IRoDQ+ANAI0Kx2BoCNoVokYrAiaOPVI8Wn1V7F8TuaOe9inaVeLkot/cFnWGqRxJiReJpjVpZqSxyyRZ3I2bmlPtaFOp9uKl96Mhqfd1Cv/wA38TT6S3LS6Lbzs1+LMpfTVS+rzjydRtfeHGPagk8oWB5p4OiFLh0yVZ9ayiv+rb+QdIGd2kNK+hnrlfgcfMns5cF1SfhJfEFaZiTkoxcpPCXUdlTrVdxjCjF+t3n8is5N1vTwTwcgBjAARoVjvkZ689I4xqOFpTjJJ+vPr7gslvF4xWUVv6RpvF1RwvtU+nuf5lzRr0rikqlCanB9UNlxsFnNf/4Gv/TfwOpnPdritaq8YP4BIwEl3mDBNWXDUkn0ZC2Ru1Wgy/seU5Pu05y+CfzMqty507UaNDQ7u2qzcak1LgSXNuOPkUqYcyatemtierNx0ejTx/eVpTz5JL5nPOXdJaks21pHPd7Ny97nJfJBa502T23erwS5uSRHwnVp1Pjv6SW2JZ+7f5CjSMzmrTcr+aztHCX3GjZlbuoql3Vmt05vHkVxg+pnjzaTxndng4AAwAIbmk61tVpReHODin4ZR89uaNW2rzpVYuM4vDTPo7KvWtLjqNHihiNeCxFvk14MOsMtMPxE9pe17OqqlCeH1XSXsZBOMoTcZxcZReGn0YjGm3W403UaWoUOOHdqR9eHh+hLePhtKr/0P4GIsrupZXcK9NvMXus+suqNjf1I1NKnVpvMZwUovxTxgMssdViKy+klv1I8JEk/WYoaFaBgkxsDBBG1kWMeBsmwI4lR7JZaHBSu5Sa9WDa8yswXWgwx2za32x+IqXjs1C4VtaznnEntHzMvzLDWLjt7t04vuUu6vPr+/YV+cMJJqPrEocceGTfNPZ4GwE8GZQMYACsDGFYGT9K7XhvI3UVjtV3/AGyXUz0jd67a/wAVp01FLjh3kYecdyxpjfEE9i5ttUctCnbSealOSUc9Yfo1+KKiUcgpy4Jp9OTJXV9LKqnJ5WGFNMFaCbZD3ovKIOnJ7mLTmpRGxhlHuoGHmBgJjc67W9q2sJ9njvLqjlaPPkAmcvL5nnE8lhjLcQr/2Q==",
                5, true, isLast
            )
            // The model is saved to prefs before it is shown, and the current dialog is stopped
            // after the view is shown.
            prefs.areYouThere = areYouThereModel
            cubeLayout.showAreYouThere(areYouThereModel, streamManager, eglBaseContext)
            videoChatInteractor.stopDialog()
        }

        super.onActivityResult(i, resultCode, data)
        // Clears the touch block set in onPause; it is cleared here too because an activity result
        // can arrive before onResume.
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * Re-runs the orientation layout with the new configuration, which is read instead of
     * resources.configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateOrientationLayout(newConfig)
    }

    /**
     * Builds the whole screen once per instance: splash, window, EGL context, views, click and
     * callback handlers, stream manager, interactor wiring and observers. It ends by starting the
     * permission and login check and collecting the language and country flows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d(LogUtils.LogTag.LIFE, "onCreate")

        // When mainView is already set, setup stops here, so the view and handler wiring is never
        // done twice.
        if (this::mainView.isInitialized) return

        // Installed before super.onCreate, which the splash screen library expects.
        splashScreen = this.installSplashScreen()

        super.onCreate(savedInstanceState)

        enableAppEdgeToEdge()

        WebView(this).destroy()

        AppFlows.state

        // The listener returns the insets unchanged, so no view applies them automatically;
        // padding comes from updateSystemPadding.
        ViewCompat.setOnApplyWindowInsetsListener(
            window.decorView
        ) { _, insets -> insets }

        // A condition that always returns true keeps the splash up until holdSplashScreen installs
        // one that returns false.
        splashScreen.setKeepOnScreenCondition { true }

        DeviceInfoUtil.updateSreenParametres(this)
        // Draws behind the system bars on a black window background.
        WindowCompat.setDecorFitsSystemWindows(this.window, false)
        this.window.setBackgroundDrawable(ColorDrawable(Color.Black.toArgb()))
        setContentView(R.layout.activity_video_chat)

        mainView = findViewById(R.id.mainView)

        // When blocked-user parameters are saved, BlockUserActivity is started with no transition
        // and the splash is released after 500 ms. Setup below still continues.
        if (this.prefs.userBlockedParams != null) {
            this.holdSplashScreen(500)

            val setFlags = Intent(this, BlockUserActivity::class.java).apply {
                flags = (Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            this.startActivity(setFlags)
            overridePendingTransition(0, 0)
        }



        FirebaseConfig.fetchConfig(VideoChatCallback(this, 2))
        logMessage("recreateEglBaseContext")
        // Any previous EglBase is released before a new one is created; eglBaseContext stays null
        // if creation yields nothing.
        eglBase?.release()
        eglBase = EglBase.create()
        this.eglBaseContext =
            eglBase?.eglBaseContext

        cubeLayout = mainView.findViewById(R.id.cube)
        cubeLayout.setEglBaseContext(eglBaseContext)

        val localViewLayout = mainView.findViewById<LocalViewLayout>(R.id.localView)
        this.progressBar = localViewLayout.findViewById<ProgressBar>(R.id.progress_bar)
        videoChatLinearLayout = mainView.findViewById(R.id.videoChatLinearLayout)

        socialLoginView = mainView.findViewById(R.id.socialLoginView)

        inputLayer = mainView.findViewById(R.id.inputLayer)

        localViewRenderer = localViewLayout.findViewById<AppRTCGLView>(R.id.localViewRenderer)

        // Without an EGL context the local renderer is left uninitialized.
        if (eglBaseContext != null) {
            this.localViewRenderer.init(
                this.eglBaseContext!!, LocalRendererEvents(
                    this
                )
            )
        }


        val chatAdapter = cubeLayout.chatListAdapter
        if (chatAdapter != null) {
            chatAdapter.clickHandler = VideoChatHandlers(this)
        }

        cubeLayout.resetSearchState()

        // Paging starts disabled and blocked; the lines after mainView is posted set it from the
        // chat server connection state.
        cubeLayout.cube.setPagingEnabled(false)
        cubeLayout.cube.setPagingBlocked(true)

        cubeLayout.pageStartRemoteView.reconnectScreen.restartButton.setOnClickListener(ButtonClickListener(this, 0))

        // An authorized social session hides the login screen right away; otherwise it keeps its
        // visibility from the layout.
        userSessionRepository.fetchSocialSession().also { token ->
            if (token != null && token.isAuthorized()) {
                setSocialLoginVisibility(View.GONE)
            }
        }

        this.onBackPressedDispatcher.addCallback(
            this,
            BackPressedHandler(this)
        )

        socialLoginView.socialLoginHandler = VideoChatHandlers(this)
        cubeLayout.onUIConnectConnectSuccess = ConnectSuccessHandler(this, 0)

        cubeLayout.inputFieldWithButtons.inputEditText
            .setOnEditorActionListener(InputEditorActionListener(this))

        cubeLayout.updateAppView.updateAppHandler = VideoChatHandlers(this)

        // A one-element array lets the billing callback change a flag from inside the lambda.
        val needRestore = arrayOf(false)

        // An IllegalStateException from billing setup is swallowed, so the screen still starts
        // without a billing connection.
        try {

            IabApi.shared().initInAppBillingConnection(
                applicationContext
            ) {
                needRestore[0] = true
            }
        } catch (e: IllegalStateException) {
        }

        cubeLayout.bottomBanView.bottomBanHandler = VideoChatHandlers(this)
        cubeLayout.cubeFragmentInterface = CubeFragmentHandler(this)

        cubeLayout.areYouThereView.setAreYouThereInterface(VideoChatHandlers(this))
        cubeLayout.settingsImageButton.setOnClickListener(ButtonClickListener(this, 1))
        cubeLayout.reportAbuseView.setReportAbuseInterface(VideoChatHandlers(this))
        cubeLayout.inputFieldWithButtons.sendMessageImageButton
            .setOnClickListener(ButtonClickListener(this, 2))

        cubeLayout.reportAbuseButton.setOnClickListener(ButtonClickListener(this, 3))

        cubeLayout.sexButton.setOnClickListener(ButtonClickListener(this, 4))

        cubeLayout.bottomView.onEmojiClickListener = BottomViewHandler(this, 0)
        cubeLayout.translateLangSwitcher.setOnCheckedChanged(VideoChatCallback(this, 0))

        cubeLayout.countryButton.setOnClickListener(ButtonClickListener(this, 5))

        LocalAnalytics.setShouldGatherLogs(true)

        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        permissionManager = PermissionManager()

        refreshLocalizedStrings()
        // The stream manager is created here when eglBaseContext exists, and then gets the local
        // renderer; if it is still null, both calls do nothing.
        initStreamManager()
        streamManager?.setLocalViewRenderer(this.localViewRenderer)

        // The interactor receives its context and rating view model before the stream manager. Its
        // state objects are then shared with cubeLayout, so both read the same videoChatState and
        // messagingState.
        videoChatInteractor.setContext(this, lifecycleScope)
        videoChatInteractor.setRatingViewModel(
            ViewModelProvider(this)
                .get(RatingSettingsViewModel::class.java), this
        )

        if (streamManager != null) {
            videoChatInteractor.setStreamManager(streamManager!!)
        }
        cubeLayout.videoChatState = videoChatInteractor.videoChatState
        cubeLayout.messagingState = videoChatInteractor.messagingState

        // The local preview mirroring follows the camera setting reported by the stream manager.
        if (streamManager != null) {
            val mirrored = streamManager!!.isMirroredCamera
            localViewRenderer.setMirror(mirrored)
        }

        ExcplicitWords.shared().getBadWords(
            KeyHolder(
                this
            )
        )


        videoChatInteractor.setUserInterfactorInterface(
            UserInteractorHandler(
                this
            )
        )

        // StateObserver instances 0 and 1 receive logout and test room changes while this activity
        // is at least started.
        logoutObserver.logout.observe(this, StateObserver(this, 0))
        testRoomObserver.testRoom.observe(this, StateObserver(this, 1))

        cubeLayout.isTranslateEnabledByDefault =
            videoChatInteractor.videoChatState.translationStateModel.requireTranslateMessages

        this.setContentView(mainView)

        // The keyboard height provider is attached to mainView; UiTask 1 is posted so it runs
        // after the view has been laid out.
        this.loadingDialog = KeyboardHeightProvider(this, mainView)
        this.mainView.post(UiTask(this, 1))

        // Paging is allowed only while connected to the chat server: blocked is the opposite of
        // connected, and enabled matches it.
        cubeLayout.cube.setPagingBlocked(!videoChatInteractor.messagingState.isConnectedToChatServer)
        cubeLayout.cube.setPagingEnabled(videoChatInteractor.messagingState.isConnectedToChatServer)

        // Passing null makes the first layout use the current resources configuration.
        updateOrientationLayout(null)

        mainView.setFocusableInTouchMode(true)


        // The first check includes the geo step; onResume passes AppState.checkGeoOnResume
        // instead.
        checkPermissionsAndLogin(true)

        ThreadUtils.runOnUiThread(UiTask(this, 0))

        // Each language emission, in lifecycleScope, builds a Locale from its code and passes it
        // to the interactor.
        prefs.currentLangFlow.onEach {
            val locale = Locale(it.code)
            videoChatInteractor.updateLanguage(locale)
        }.launchIn(lifecycleScope)

        // Each country emission updates the filter button model and resets the interactor's video
        // chat state.
        prefs.selectedCountryFlow.onEach {
            cubeLayout.countryModel = it
            videoChatInteractor.resetVideoChatState()
        }.launchIn(lifecycleScope)
    }

    /**
     * Tears down in order: interactor, keyboard provider, all stream connections, then the billing
     * connection. Everything is inside one try, so an exception in any step is swallowed and skips
     * the steps after it.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            videoChatInteractor.dispose()
            this.loadingDialog?.observer = null
            this.loadingDialog?.dismiss()

            streamManager?.let {
                it.clearAll(videoChatInteractor.messagingState)
                it.forceClearAllConnetions()
                it.dispose()
            }

            IabApi.shared().endConnection()
        } catch (_: Exception) {
        }
    }

    /**
     * Back is routed to the back-press dispatcher. Media next and play jump to the next user, and
     * media previous and pause call forceScrollToPage. Other keys fall through to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getOnBackPressedDispatcher().onBackPressed()
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            this.cubeLayout.forceScrollToNextUser()
            return true
        }

        if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            this.cubeLayout.forceScrollToPage()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * Marks the app as backgrounded and prepares a bitmap for the next request. It stops the local
     * video source only if one exists, clears all streams and blocks touches until onResume or
     * onActivityResult clears the flag.
     */
    override fun onPause() {
        super.onPause()
        this.loadingDialog?.observer = null
        AppState.getInstance().isInBackground = true
        videoChatInteractor.updateBackgroundState()

        streamManager?.let {
            it.prepareBitmapForNextRequest()
            if (it.localVideoSource != null) {
                it.setVideoSourceStopped(true)
            }
            it.clearAll(videoChatInteractor.messagingState)
        }

        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        cubeLayout.hideKeyboard()
    }

    /**
     * Passes results to PermissionManager with a handler that carries the request code, 331 for
     * the camera set or 333 for location as requested here.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.handleOnRequestPermissionsResult(
            this,
            permissions,
            grantResults,
            PermissionsResultHandler(this, requestCode)
        )
    }

    /**
     * Refreshes remote config with callback variant 1 and reattaches the keyboard observer. While
     * login is awaited and either resume flag is set, it repeats the permission check; the geo
     * step is included only when checkGeoOnResume is set.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(LogUtils.LogTag.LIFE, "onResume")
        FirebaseConfig.fetchConfig(VideoChatCallback(this, 1))
        this.loadingDialog?.observer = this
        if ((AppState.getInstance().checkPermissionsOnResume || AppState.getInstance().checkGeoOnResume) && isAwaitingLogin) {
            checkPermissionsAndLogin(AppState.getInstance().checkGeoOnResume)
        }

        AppState.getInstance().isInBackground = false
        videoChatInteractor.updateBackgroundState()
        // When no stream manager exists, the rest is skipped, including the purchase query, the
        // stream refresh and clearing FLAG_NOT_TOUCHABLE.
        if (streamManager == null) {
            return
        }

        IabApi.shared().queryPurchases()

        // The stream is refreshed only when the social login screen is hidden, just as
        // setSocialLoginVisibility does.
        if (socialLoginView.visibility != View.VISIBLE) {
            streamManager?.refreshStream()
        }

        updateOrientationLayout(resources.configuration)
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        updateOrientationLayout(this.resources.configuration)
    }

    /**
     * True only while the social login screen is hidden and loginState is null.
     */
    val isAwaitingLogin get() = (socialLoginView.visibility != View.VISIBLE && loginState == null)

    /**
     * While login is awaited, it first lets checkSimCountryAndRelogin take over if it returns
     * true. If location is already granted, it runs UiTask 2 on the UI thread; otherwise it
     * requests coarse location once per permissionsRequested flag, with code 333. When login is
     * not awaited, a GEO action is queued instead.
     */
    internal fun requestGeoPermission() {
        if (isAwaitingLogin) {
            if (videoChatInteractor.checkSimCountryAndRelogin()) return
            AppState.getInstance().checkGeoOnResume = false

            val GEO_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION)
            if (permissionManager.hasPermissions(this, GEO_PERMISSIONS)) {
                ThreadUtils.runOnUiThread(UiTask(this, 2))
                return
            }

            if (!AppState.getInstance().permissionsRequested) {
                AppState.getInstance().permissionsRequested = true
                ActivityCompat.requestPermissions(
                    this,
                    GEO_PERMISSIONS,
                    333
                )
            }
        } else {
            if (!pendingRequests.contains(PendingAction.GEO)) {
                pendingRequests.add(PendingAction.GEO)
            }
        }
    }

    /**
     * While login is awaited, camera, microphone and phone state must all be granted. If any is
     * missing, it releases the splash and requests them with code 331, but only when no request
     * has been made yet, then returns. Once they are granted, it continues on the UI thread with
     * the geo step or with login. When login is not awaited, checkGeo refreshes the server name
     * config and logs in again, and otherwise maybeRelogin runs.
     */
    fun checkPermissionsAndLogin(checkGeo: Boolean) {
        LogUtils.d(
            LogUtils.LogTag.LIFE,
            "maybeCheckPermissionsAndLogin " + AppState.getInstance().checkPermissionsOnResume + " " + AppState.getInstance().checkGeoOnResume + " " + AppState.getInstance().permissionsRequested
        )

        if (isAwaitingLogin) {
            // The flag is cleared before the check, so a later onResume repeats the geo step only
            // if other code sets it again.
            AppState.getInstance().checkGeoOnResume = false
            val PERMISSIONS = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
            if (!permissionManager.hasPermissions(this, PERMISSIONS)) {
                if (!AppState.getInstance().permissionsRequested) {
                    AppState.getInstance().permissionsRequested = true
                    holdSplashScreen(0)
                    ActivityCompat.requestPermissions(
                        this,
                        PERMISSIONS,
                        331
                    )
                }
                return
            }
            ThreadUtils.runOnUiThread {
                if (checkGeo) requestGeoPermission() else startLogin()
            }
        } else {
            if (checkGeo) {
                ServerNameConfig.refresh(this)
                startLogin()
            } else {
                videoChatInteractor.maybeRelogin()
            }
        }
    }



    /**
     * Creates the StreamManager once, and only after eglBaseContext exists. It then initializes
     * audio unless AppState reports audio as already initialized or initializing, which prevents a
     * second init when this runs from both onCreate and setSocialLoginVisibility.
     */
    fun initStreamManager() {
        if (streamManager == null) {
            this.eglBaseContext?.let {
                streamManager = StreamManager(this, it)
            }
        }

        if (AppState.getInstance().audioState.initialized || AppState.getInstance().audioState.initializing) return

        streamManager?.initAudio(this, this.permissionLauncher)
    }

    /**
     * Opens the rules page for result code 1125, passing nextWelcomeCount in the WebInfoModel date
     * field; the page slides up over a held background.
     */
    private fun openRulesPage(nextWelcomeCount: Int?) {
        val intent = Intent(this, WebInfoFragment::class.java)

        val rulesUrl = NetworkURLPrefix.RULES.getString()
        val webInfoTitle = getString(com.R.string.title_rules)
        intent.putExtra("webInfo", WebInfoModel(url = rulesUrl, title = webInfoTitle, date = nextWelcomeCount))

        startActivityForResult(intent, 1125)
        this.overridePendingTransition(R.anim.slide_up, R.anim.hold)
    }

    /**
     * Releases the splash screen by installing a keep-on-screen condition that returns false,
     * either at once or after delayMillis on the main looper. The condition is stored before the
     * post, so the first call decides the timing. For example, after holdSplashScreen(500) in
     * onCreate, a later holdSplashScreen(0) returns early and the splash still waits the 500 ms.
     */
    private fun holdSplashScreen(delayMillis: Long) {
        if (this.splashKeepCondition != null) {
            return
        }

        val condition = SplashScreen.KeepOnScreenCondition { false }
        this.splashKeepCondition = condition
        if (delayMillis == 0L) {
            splashScreen.setKeepOnScreenCondition(condition)
        } else {
            Handler(this.mainLooper).postDelayed(
                { splashScreen.setKeepOnScreenCondition(condition) },
                delayMillis
            )
        }
    }

    /**
     * Helpers declared in the companion; as members of the class, they can call the activity's
     * private setSocialLoginVisibility and holdSplashScreen.
     */
    companion object {
        /**
         * Shows the social login screen and locks paging unless the cached remote config flag
         * forceDisableSocialLoginFor10Android is set, in which case the screen is hidden.
         */
        private fun updateSocialLoginVisibility(activity: VideoChatActivity) {
            val model = FirebaseConfig.cachedModel
            if (!model.videochatFeatures.forceDisableSocialLoginFor10Android) {
                activity.setSocialLoginVisibility(View.VISIBLE)
                activity.cubeLayout.lockPaging()
            } else {
                activity.setSocialLoginVisibility(View.GONE)
            }
        }

        /**
         * All log lines from this activity go through AppLogger.
         */
        private fun logMessage(msg: String) {
            AppLogger.log(msg)
        }

        /**
         * Same as holdSplashScreen(0): it releases the splash at once unless a release has already
         * been scheduled.
         */
        private fun holdSplashScreenImmediately(activity: VideoChatActivity) {
            activity.holdSplashScreen(0)
        }
    }
}
