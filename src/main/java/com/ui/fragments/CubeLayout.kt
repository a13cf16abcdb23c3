/*
 * Builds a video-chat screen as a three-page pager called cube (start, dialog, search) stacked
 * over a second pager of remote-video faces, and switches it between start, searching, connected,
 * banned, kicked, reconnecting, "are you there" and update-profile states. The init block inflates
 * the main layout, builds the pages and faces, wires the views and then attaches the chat adapter.
 * The secondary constructor then adds the EGL context, the interactor bridge and the drawer. A
 * search runs through startSearch, then updateStreamSequence, then startConnectDelay, whose
 * coroutine calls StreamSequenceCallback. The flags skipNextTransition, swipeBlocked,
 * searchPending and isUserKicked, together with pendingUsers and connectDelayJob, decide what each
 * later call may show or unlock.
 */
package com.ui.fragments

import com.norneDex.ChatMessagesDataSource as ChatMessagesHolder

import cube.CubeClickListener
import cube.CubeEventListener
import cube.CubePageChangeListener
import cube.CubeRunnable
import cube.CubeSmoothScroller
import cube.DelayedStatusRunnable
import cube.StreamSequenceCallback
import cube.SystemMessageRunnable

import predraw.PreDrawListener

import android.animation.Animator.AnimatorListener as AnimationListener
import com.ui.view.AnimatedLogoView.AnimatedLogoViewState as AnimationState
import views.OnNoChildClickedRecyclerView

import com.ui.view.pageView.PageView as PageDialogView
import com.ui.view.pageView.MockPageView as PageStartView
import com.ui.view.pageView.PageViewVisibility as PageVisibility

import predraw.PreDrawListener as DialogPreDrawListener
import com.ui.view.remoteViews.RemoteView as PageDialogRemoteView
import com.ui.view.remoteViews.EmptyRemoteView as PageSearchRemoteView
import com.ui.view.remoteViews.RemoteViewNoRenderer as PageStartRemoteView

import android.content.Context
import android.content.res.Configuration
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.recyclerview.widget.LinearLayoutManager

import com.lanritia.BanModel
import com.lanritia.DeveloperModeUtils
import com.lanritia.VideoChatState
import com.model.commonModels.SexModel
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.model.uimodels.countryModel.CountryModel
import com.telbelia.ws.MessagingState
import com.ui.buttons.BorderedButtonLayout
import com.ui.components.LoginSwitchXML
import com.ui.cube.PageScroller
import com.ui.view.AnimatedLogoView
import com.ui.view.InputFieldWithButtons
import com.ui.view.OnlineUsersView
import com.ui.view.areYouThereView.AreYouThereView
import com.ui.view.banView.BottomBanView
import com.ui.view.banView.TopBanView
import com.ui.view.bottomStatus.BottomStatusLayout
import com.ui.view.bottomView.BottomView
import com.ui.view.reportAbuse.MultipleReportAbuseView
import com.ui.view.updateAppView.UpdateAppView
import com.utils.PixelUtils
import com.utils.ThreadUtils
import com.utils.extensions.Stopwatch
import com.utils.log.LogUtils
import com.utils.roundToPx

import com.ui.cube.CubePageAdapter
import com.ui.cube.CubePageRemoteViewAdapter
import com.ui.cube.PageScroller.SwipeDirection
import status.ConnectionStatus
import ban.BanCountDownTimer
import renderer.RendererEventsListener
import videochat.PreviewFrameCallback
import videochat.SwitchCameraCallback
import videochat.VideoChatCubeFragment
import videochat.VideoChatHandlers
import logging.AppLogger
import adapters.ChatListAdapter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import telnolia.tv.R
import com.telnolia.tv.VideoChatActivity
import com.talladex.shared.core.ui.components.drawer.DrawerController
import com.talladex.shared.core.ui.components.drawer.DrawerScreen
import O1.CountryType
import stream.VideoRenderProvider
import preferences.CubeModel

import org.webrtc.AppRTCGLView
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import stream.StreamManager

import java.util.ArrayList

import kotlin.jvm.internal.Ref

/**
 * Both constructors run the property initializers and the init block, which inflate every view.
 * Only the secondary constructor sets eglBaseContext, cubeFragmentInterface,
 * onUIConnectConnectSuccess and the settings and country click handlers, so these stay null or
 * unset when the two-argument constructor is used alone.
 */
class CubeLayout(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    /**
     * The main screen's cube: it renders with the screen's EGL context, reaches the interactor
     * through the screen, hosts the drawer that its settings and country buttons open, and runs onConnected
     * once a partner's stream is shown.
     */
    constructor(
        activity: VideoChatActivity,
        videoRenderProvider: VideoRenderProvider,
        drawerController: DrawerController,
        onConnected: () -> Unit
    ) : this(activity, null) {
        eglBaseContext = videoRenderProvider.eglBaseContext
        cubeFragmentInterface = VideoChatCubeFragment(activity)
        onUIConnectConnectSuccess = onConnected
        // The drawer view is added after init has already added mainView, so it sits above the
        // cube in drawing order.
        addView(drawerController.createView(activity))
        // settingsImageButton and countryButton are already assigned here, because the init
        // block's inflatePages ran before this constructor body.
        settingsImageButton.setOnClickListener { drawerController.open(DrawerScreen.Settings) }
        countryButton.setOnClickListener { drawerController.open(DrawerScreen.Country(CountryType.SEARCH)) }
        VideoChatHandlers(activity, this, drawerController).attach()
    }

    /** The faces' stored states (start, dialog, search page): a paused dialog face shows noise. */
    fun updateCube(models: List<CubeModel>) {
        // Index 1 is the dialog face. This method only turns the noise on and never hides it.
        if (models.getOrNull(1)?.isVideoPaused == true) setNoiseVisibility(VISIBLE)
    }

    /**
     * A non-empty list makes onDialogConnected post CubeRunnable(this, 0). resetSearchState,
     * startSearch and forceScrollToNextUser empty it.
     */
    val pendingUsers = ArrayList<Any>()
    val pageIndices = IntArray(3)
    /**
     * Duration factors for the two page scrollers: 0.6 is set on both at inflation, and
     * setCurrentItem switches both to 1.8 before a programmatic page change.
     */
    val scrollDurationFactor = 0.6
    val slowScrollDurationFactor = 1.8
    /**
     * Minimum gap between the start of a search (stopwatch restart) and the connect callback; see
     * startConnectDelay for how the wait is derived.
     */
    val connectDelayMillis = 500L
    /**
     * Each read builds a new CubeEventListener, so every playAnimation call receives a different
     * listener instance.
     */
    private val animationListener: AnimationListener
        get() = CubeEventListener(this)
    var videoChatState = VideoChatState()
    var messagingState = MessagingState()

    /**
     * state
     */
    var skipNextTransition = false
    /**
     * Holds only the latest scheduled connect callback: startConnectDelay cancels the previous job
     * before launching, and resetSearchState and forceScrollToNextUser cancel it outright.
     */
    var connectDelayJob: Job? = null
    /** The running ban countdown; a new ban cancels it, so only the shown ban ends the ban. */
    private var banCountDownTimer: BanCountDownTimer? = null
    /**
     * Started by startSearch; its elapsed time is subtracted from connectDelayMillis in
     * startConnectDelay.
     */
    val stopwatch = Stopwatch(false)
    /**
     * Set by showBan, showAreYouThereView and showUpdateProfileLayout, and cleared only by
     * unlockCubePaging. While it is set, resetForNewStream leaves the allowed swipe direction as
     * it is.
     */
    var swipeBlocked = false
    /**
     * When set, startSearch runs its full reset of the input, preview, interactor and search
     * message. forceScrollToPage and forceScrollToNextUser clear it.
     */
    var searchPending = false
    /**
     * Coroutines run on the main thread. The SupervisorJob keeps one failed or cancelled connect
     * job from cancelling the scope, so later launches still run.
     */
    val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Every use casts this to VideoChatCubeFragment to reach the activity's interactor, so the
     * cast only holds for values of that type.
     */
    var cubeFragmentInterface: CubeFragmentInterface? = null
    var onUIConnectConnectSuccess: (() -> Unit)? = null

    /**
     * Its items list is handed to ChatListAdapter in init, and onNewChatMessage uses its size to
     * pick the row to refresh.
     */
    val chatMessages = ChatMessagesHolder()
    lateinit var pageStart: PageStartView
    lateinit var pageDialogView: PageDialogView
    lateinit var pageSearch: PageStartView
    /**
     * The pager the user swipes; page 0 is pageStart, 1 is pageDialogView, 2 is pageSearch, in the
     * order they are added in inflatePages.
     */
    lateinit var cube: PageScroller
    lateinit var chatListView: OnNoChildClickedRecyclerView
    /**
     * Nullable only in type; init assigns it right after inflation, and callers still reach it
     * through ?. calls.
     */
    var chatListAdapter: ChatListAdapter? = null
    lateinit var areYouThereView: AreYouThereView
    lateinit var inputLinearLayer: LinearLayout
    lateinit var bottomStatusLayout: BottomStatusLayout
    lateinit var bottomFadeFrameLayout: FrameLayout
    lateinit var bottomView: BottomView
    lateinit var topBanView: TopBanView
    lateinit var bottomBanView: BottomBanView
    lateinit var updateAppView: UpdateAppView
    lateinit var cubeLinearLayout: LinearLayout
    /**
     * Used only by scrollChatToBottom's near-bottom branch, driven through linearLayoutManager.
     */
    lateinit var linearSmoothScroller: CubeSmoothScroller
    lateinit var inputFieldWithButtons: InputFieldWithButtons
    lateinit var mainView: View

    lateinit var connectProgressBar: ProgressBar
    lateinit var connectedLayout: FrameLayout
    lateinit var reportAbuseView: MultipleReportAbuseView
    lateinit var translateLangSwitcher: LoginSwitchXML

    lateinit var animatedLogoView: AnimatedLogoView
    lateinit var reportAbuseButton: ImageButton
    lateinit var settingsImageButton: ImageButton

    lateinit var startScreen: View
    lateinit var onlineUsersView: OnlineUsersView
    lateinit var countryButton: BorderedButtonLayout
    lateinit var sexButton: BorderedButtonLayout
    lateinit var progressBar: ProgressBar

    /**
     * remoteView
     */

    private lateinit var remotePageScroller: PageScroller
    lateinit var pageStartRemoteView: PageStartRemoteView
    lateinit var pageDialogRemoteView: PageDialogRemoteView

    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Reads the dialog face's current width, so it is 0 until that view has been laid out.
     */
    val widthRemoteView: Int
        get() = pageDialogRemoteView.width


    /**
     * While the top ban view is visible, the bottom view is forced to GONE whatever visibility is
     * asked for, so bans keep the input bar hidden.
     */
    private fun setBottomViewVisibility(visibility: Int) {
        if (topBanView.visibility == View.VISIBLE) {
            bottomView.visibility = View.GONE
        } else {
            bottomView.visibility = visibility
        }
    }

    /**
     * The chat list takes the visibility as given; the bottom view goes through the ban check
     * above.
     */
    private fun setChatElementsVisibility(visibility: Int) {
        chatListView.visibility = visibility
        setBottomViewVisibility(visibility)
    }

    /**
     * Both scrollers get the slow factor before cube animates, so a programmatic page change moves
     * slower than the 0.6 set at inflation. The factor stays at 1.8 afterwards.
     */
    private fun setCurrentItem(index: Int) {
        remotePageScroller.scrollDurationFactor = slowScrollDurationFactor
        cube.scrollDurationFactor = slowScrollDurationFactor
        cube.setCurrentItem(index, true)
    }

    /**
     * Tears down the current partner: it cancels pending connects, tells the interactor to stop
     * rating and the dialog, swaps in a blank renderer, shows noise, clears the preview image, and
     * returns to the start screen unless a transition skip is pending.
     */
    fun resetForNewStream() {
        resetSearchState()
        isCubeConnectedToUserUIState = false
        showSystemMessage(
            context.getString(R.string.dialog_opponent_disconnected), ChatMessageModel.SysMess.WELCOME
        )
        // processStop runs before stopDialog on the same interactor.
        cubeFragmentInterface?.let {
            (it as VideoChatCubeFragment).activity.videoChatInteractor.ratingSettings.processStop()
            it.activity.videoChatInteractor.stopDialog()
        }
        clearRemoteView()
        setNoiseVisibility(VISIBLE)
        // clear the preview of the previous user
        val remoteView = pageDialogRemoteView
        LogUtils.d(LogUtils.LogTag.CUBE_FLOW, "clearUserPreview")
        remoteView.noInterlocutorCameraTextView.visibility = GONE
        remoteView.previewImageView.visibility = GONE
        remoteView.previewImageView.setImageBitmap(null)
        setBottomKeyboardActive(false)
        // When a ban, "are you there" or profile screen set the flag, this call consumes it and
        // keeps that screen instead of restoring the start screen. Otherwise the flag is already
        // false, so both restore calls below run their full branches.
        if (skipNextTransition) {
            skipNextTransition = false
        } else {
            restoreStartScreenIfVisible()
            restoreStartScreen()
        }
        bottomFadeFrameLayout.visibility = GONE
        reportAbuseView.hideWithAnimation(false)
        // Swiping is reopened in every direction only if no blocking screen holds swipeBlocked.
        if (!swipeBlocked) cube.allowedSwipeDirection = SwipeDirection.ALL
    }

    /**
     * Runs the same steps as lockPaging after cancelling pending connects: it shows the start and
     * update views, hides the ban and "are you there" views and the chat, and forces page 0. It
     * then shows the spinner and dimmed logo again, since finishLoading has just hidden them.
     */
    fun showReconnecting() {
        resetSearchState()
        updateAppView.visibility = VISIBLE
        startScreen.visibility = VISIBLE
        animatedLogoView.playAnimation(animationListener)
        onlineUsersView.visibility = GONE
        areYouThereView.visibility = GONE
        topBanView.visibility = GONE
        bottomBanView.visibility = GONE
        setChatElementsVisibility(GONE)
        cube.isPagingEnabled = false
        cube.isPagingBlocked = true
        forceScrollToPage()
        finishLoading()

        val message = context.getString(R.string.dialog_reconnecting)
        progressBar.visibility = VISIBLE
        animatedLogoView.playAnimation(animationListener)
        animatedLogoView.alpha = 0.5f
        // Posts DelayedStatusRunnable with the reconnecting text and code 1, to run on the UI
        // thread after 4000 ms.
        ThreadUtils.runOnUiThreadWithDelay(
            DelayedStatusRunnable(
                this,
                message,
                1
            ), 4000L
        )
    }

    fun setOrientation(rotation: Int) {
        updateAppView.setOrientation(rotation)
        pageStart.setOrientation(rotation)
        pageDialogView.setOrientation(rotation)
        pageSearch.setOrientation(rotation)
        bottomStatusLayout.setOrientation(rotation)
        cubeLinearLayout.setOrientation(rotation)
        inputLinearLayer.setOrientation(rotation)
        pageStartRemoteView.updateView()
        // Speed-up is recomputed from the current configuration on each call, so it is on only in
        // landscape.
        cube.isSpeedUpEnabled = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // shift the online users view and the logo image by the logo height once laid out
        OneShotPreDrawListener.add(animatedLogoView, Runnable {
            // The shift applies only while the logo animation is stopped and the view has a
            // height. A playing logo, or a height of 0 before layout, leaves the translations as
            // they were.
            if (animatedLogoView.animationState == AnimationState.Stop) {
                val height = animatedLogoView.height
                if (height != 0) {
                    // The result is used as dp. For example, a height of 372 px gives 10 dp, which
                    // becomes 20 px at density 2: the online users view moves up by 20 px and the
                    // logo image moves down by 20 px.
                    val onlineUserViewPadding = height / 37.2f
                    onlineUsersView.translationY = PixelUtils.convertDpToPixel(
                        -onlineUserViewPadding,
                        context
                    ).toFloat()
                    animatedLogoView.imageView.translationY = PixelUtils.convertDpToPixel(
                        onlineUserViewPadding, context
                    ).toFloat()
                }
            }
        })
    }

    /**
     * Moves the dialog page's fixed container and the chat padding for the keyboard. visible means
     * the keyboard is shown; defaultAdditionalMargin of 0 means the orientation's default margin
     * is used.
     */
    fun updateBottomLayout(defaultAdditionalMargin: Int, visible: Boolean) {
        val container = pageDialogView.unscrollableContainer
        val layoutParams = container.layoutParams as ConstraintLayout.LayoutParams
        // This local shadows the bottomView field: the VISIBLE and INVISIBLE assignments further
        // down change this keyboard zone, while setBottomViewVisibility still changes the
        // BottomView field.
        val bottomView = pageDialogView.findViewById<FrameLayout>(R.id.dialogUnscrollableKeyboardZone)
        val defaultImeBottomMargin = resources.getDimension(R.dimen.ime_bottom_margin_land).toInt()
        val defaultImeBottomMarginPort = resources.getDimension(R.dimen.ime_bottom_margin).toInt()
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        pageDialogView.imeVisible = visible
        val defaultMargin = if (isLandscape) defaultImeBottomMargin else defaultImeBottomMarginPort
        // Example: portrait with an additional margin of 0 uses ime_bottom_margin, and an
        // additional margin of 120 uses 120 in either orientation.
        val deltaMargin  = if (defaultAdditionalMargin == 0) defaultMargin else defaultAdditionalMargin
        LogUtils.d(LogUtils.LogTag.KEYBOARD, "updateBottomLayout $visible")
        if (visible) {
            // The container sits above the keyboard by the chosen margin plus the bottom status
            // bar height.
            layoutParams.bottomMargin = deltaMargin + resources.getDimensionPixelSize(R.dimen.bottom_status_layout_height)
            chatListView.setPadding(
                0,
                PixelUtils.convertDpToPixel(50f, context),
                0,
                resources.getDimensionPixelSize(R.dimen.bottom_status_layout_keyboard_padding)
            )
            setBottomViewVisibility(GONE)
            cube.bringToFront()
            bottomView.visibility = VISIBLE
        } else {
            // Only the hidden branch resets the height to MATCH_PARENT; the visible branch leaves
            // whatever height the params already had.
            layoutParams.height = LayoutParams.MATCH_PARENT
            layoutParams.bottomMargin = 0
            chatListView.setPadding(
                0,
                PixelUtils.convertDpToPixel(50f, context),
                0,
                resources.getDimension(R.dimen.bottom_status_layout_height).toInt()
            )
            setBottomViewVisibility(VISIBLE)
            cubeLinearLayout.bringToFront()
            bottomView.visibility = INVISIBLE
        }
        pageDialogView.unscrollableContainer.layoutParams = layoutParams
        // Every row is rebound after the padding change, then CubeRunnable(this, 1) is posted to
        // the list so it runs after the layout pass.
        chatListAdapter?.notifyDataSetChanged()
        chatListView.post(CubeRunnable(this, 1))
        // Paging is off while the keyboard is up and back on once it hides.
        cube.isPagingEnabled = !visible
    }

    fun setTranslateEnabledByDefault(enabled: Boolean) {
        translateLangSwitcher.setChecked(enabled)
    }

    /**
     * Posted through ThreadUtils, so it can be called from any thread, but the message is added
     * later, not before this method returns.
     */
    fun showSystemMessage(text: String?, sysMess: ChatMessageModel.SysMess) {
        ThreadUtils.runOnUiThread(
            SystemMessageRunnable(this, 0, text, sysMess)
        )
    }

    /**
     * The setter runs on every assignment, even with an unchanged value; restoreStartState assigns
     * false each time, so it resets the reconnect button each time it gets past its guard.
     */
    var isUserKicked = false
        set(value) {
            field = value
            if (field) {
                // Kicking forces page 0, shows the connection error with an empty message, and
                // swaps the start screen for the reconnect screen.
                forceScrollToPage()
                showConnectionError("")
                pageStartRemoteView.startScreen.visibility = GONE
                areYouThereView.visibility = GONE
                pageStartRemoteView.reconnectScreen.visibility = VISIBLE
            } else {
                val reconnectButton = pageStartRemoteView.reconnectScreen.restartButton
                reconnectButton.setInProgress(false)
                reconnectButton.updateLayout()
                pageStartRemoteView.startScreen.visibility = VISIBLE
                pageStartRemoteView.reconnectScreen.visibility = GONE
            }
        }

    /**
     * A null value leaves the button untouched. A model sets the fixed, uppercased country label
     * and the model's flag image, not a name taken from the model.
     */
    var countryModel: CountryModel? = null
        set(value) {
            field = value
            field?.let {
                val countryCodeText = context.getString(R.string.common_country).uppercase()
                countryButton.setupText(countryCodeText)
                countryButton.setupDrawable(it.countryImageResId)
            }
        }

    /**
     * As with countryModel: null changes nothing, and a model sets the uppercased gender label and
     * the model's image.
     */
    var sexModel: SexModel? = null
        set(value) {
            field = value
            field?.let {
                val genderText = context.getString(R.string.common_gender).uppercase()
                sexButton.setupText(genderText)
                sexButton.setupDrawable(it.resId)
            }
        }

    var remoteVideoTrack: VideoTrack? = null
    var eglBaseContext: EglBase.Context? = null

    /**
     * The order matters: inflatePages reads mainView, which inflateCube sets, and addViews uses
     * bottomView and the page views, which inflatePages creates. The adapter comes last, after
     * inflatePages has created chatListView.
     */
    init {
        inflateCube()
        inflatePages()
        addViews()
        val adapter = ChatListAdapter(context, chatMessages.items, CubeEventListener(this))
        chatListAdapter = adapter
        chatListView.adapter = adapter
    }

    /**
     * Noise and connectedLayout are always opposite: VISIBLE noise hides connectedLayout, and any
     * other value, INVISIBLE included, shows it.
     */
    fun setNoiseVisibility(visibility: Int) {
        pageDialogRemoteView.noiseImageView.visibility = visibility
        if (visibility == VISIBLE) {
            connectedLayout.visibility = GONE
        } else {
            connectedLayout.visibility = VISIBLE
        }
    }

    /**
     * While cube is locked the call does nothing. Otherwise it reopens every swipe direction,
     * enables the input unless the report panel is open, marks the UI as connected and posts the
     * connected message.
     */
    fun onDialogConnected() {
        if (!cube.isLocked) {
            setSearchSwipeMode(false)
            if (!reportAbuseView.isReportShown) {
                setBottomKeyboardActive(true)
            }
            isCubeConnectedToUserUIState = true
            showSystemMessage(context.getString(R.string.dialog_opponent_connected), ChatMessageModel.SysMess.CONNECTED)
            if (pendingUsers.isNotEmpty()) {
                ThreadUtils.runOnUiThread(CubeRunnable(this, 0))
            }
        }
    }

    /**
     * Only schedules the connect callback when messagingState.isBGD is true and cube is unlocked;
     * in every other case it logs and returns.
     */
    fun updateStreamSequence(blockOldSearch: Boolean) {
        LogUtils.d(
            LogUtils.LogTag.CUBE_FLOW,
            "updateStreamSequence start ${remoteVideoTrack} ${cube.isLocked}"
        )
        if (!messagingState.isBGD) {
            LogUtils.d(
                LogUtils.LogTag.CUBE_FLOW,
                "updateStreamSequence not bgd"
            )
            return
        }
        if (cube.isLocked) {
            LogUtils.d(
                LogUtils.LogTag.CUBE_FLOW,
                "updateStreamSequence return ${remoteVideoTrack} ${cube.isLocked}"
            )
            return
        }

        LogUtils.d(
            LogUtils.LogTag.CUBE_FLOW,
            "updateStreamSequence continue"
        )


        // StreamSequenceCallback is passed as the () -> Unit callback; blockOldSearch also sets
        // the wait to zero in startConnectDelay.
        startConnectDelay(blockOldSearch, StreamSequenceCallback(this, blockOldSearch, 1))
    }

    /**
     * The counterpart of the blocking screens: it clears swipeBlocked and re-enables paging in
     * every direction.
     */
    fun unlockCubePaging() {
        cube.isPagingEnabled = true
        cube.allowedSwipeDirection = SwipeDirection.ALL
        swipeBlocked = false
    }

    /**
     * Hides the whole input field as well as the soft keyboard, and clears focus so the keyboard
     * does not reopen on its own.
     */
    fun hideKeyboard() {
        inputFieldWithButtons.visibility = GONE
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val inputEditText = inputFieldWithButtons.inputEditText
        inputMethodManager.hideSoftInputFromWindow(inputEditText.windowToken, 0)
        inputEditText.clearFocus()
    }

    fun onNewChatMessage() {
        // Refreshes only the last position of chatMessages.items, which covers a message appended
        // at the end, then scrolls toward it.
        chatListAdapter?.notifyItemChanged(chatMessages.items.size - 1)
        scrollChatToBottom()
    }

    /**
     * Replaces the dialog face's renderer with a new, hidden AppRTCGLView. isClearRemoteRenderer
     * makes repeat calls do nothing until that flag is reset, and a locked cube skips the swap
     * entirely.
     */
    fun clearRemoteView() {
        if (cube.isLocked) {
            LogUtils.d(LogUtils.LogTag.CUBE_FLOW, "clearStateForNextStream is locked")
            return
        }
        val remoteView = pageDialogRemoteView
        LogUtils.d(LogUtils.LogTag.CUBE_FLOW, "clearRemoteView")
        if (remoteView.isClearRemoteRenderer) {
            LogUtils.d(LogUtils.LogTag.CUBE_FLOW, "clearRemoteView not used isClearRemoteRenderer")
            return
        }
        // replace the remote renderer with a fresh, hidden one
        remoteView.remoteRenderer?.let {
            // The old renderer is removed from the container and released before the reference is
            // dropped. The new one below is not initialised with an EGL context here.
            remoteView.remoteViewContainer.removeView(it)
            remoteView.remoteRenderer?.release()
            remoteView.remoteRenderer = null
        }
        val renderer = AppRTCGLView(remoteView.context)
        remoteView.remoteRenderer = renderer
        remoteView.remoteViewContainer.addView(
            renderer,
            FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        remoteView.remoteRenderer?.visibility = GONE
        remoteView.isClearRemoteRenderer = true
    }

    /**
     * The values are pixels, not message counts: distance from the bottom = range − (extent +
     * offset). For example, 2000 − (800 + 1100) = 100; if that is under chat_msgs_height_onscroll,
     * the custom smooth scroller is used, otherwise the list's own smoothScrollToPosition. An
     * empty list targets position 0.
     */
    fun scrollChatToBottom() {
        try {
            chatListAdapter?.let {
                val msgs = it.messages
                val visibleChatMsgCount = chatListView.computeVerticalScrollExtent()
                val lastMsgNum = chatListView.computeVerticalScrollOffset()
                if (chatListView.computeVerticalScrollRange() - (visibleChatMsgCount + lastMsgNum) < context.resources.getDimensionPixelSize(
                        R.dimen.chat_msgs_height_onscroll
                    )
                ) {
                    linearSmoothScroller.targetPosition = Math.max(0, msgs.size - 1)
                    linearLayoutManager.startSmoothScroll(linearSmoothScroller)
                } else {
                    chatListView.smoothScrollToPosition(Math.max(0, msgs.size - 1))
                }
            }
        } catch (e: Exception) {
        }
    }

    fun startSearch() {
        // Restarting here starts the window that startConnectDelay measures against
        // connectDelayMillis.
        stopwatch.reset()
        stopwatch.start()
        animatedLogoView.playAnimation(animationListener)
        // Schedules a connect only if isBGD is already true; in the other case the block below
        // prepares a fresh search.
        updateStreamSequence(false)
        cubeFragmentInterface?.let {
            (it as VideoChatCubeFragment).activity.videoChatInteractor.ratingSettings.proccessStart()
        }
        setNoiseVisibility(VISIBLE)

        if (!messagingState.isBGD) {
            LogUtils.d(
                LogUtils.LogTag.CUBE_FLOW,
                "searchState on search"
            )
            clearRemoteView()
            // With a search pending, it clears the input, captures a preview frame, resets
            // developer mode, marks the interactor as searching and, if it is not in BGD, begins a
            // new dialog with the search message. Pending users and any scheduled connect are then
            // dropped.
            if (searchPending) {
                cubeFragmentInterface?.let {
                    val activity = (it as VideoChatCubeFragment).activity
                    activity.logMessage("showsearchqueue onnext")
                    activity.cubeLayout.inputFieldWithButtons.inputEditText.setText("")
                    activity.callController?.let { manager ->
                        manager.capturePreviewFrame(PreviewFrameCallback(activity, manager))
                    }
                    DeveloperModeUtils.shared().reset()
                    activity.videoChatInteractor.messagingState.isSearchState = true
                    if (!activity.videoChatInteractor.messagingState.isBGD) {
                        activity.cubeLayout.setSearchSwipeMode(true)
                        activity.videoChatInteractor.beginNewDialog()
                        activity.cubeLayout.showSystemMessage(
                            activity.baseContext.getString(R.string.search),
                            ChatMessageModel.SysMess.FITLER_SEARCHING
                        )
                    }
                }
                pendingUsers.clear()
                connectDelayJob?.cancel(null)
            }
            startFilterSearch()
            setBottomKeyboardActive(false)
        }
        // Jumps to page 1 with no animation, unlike the private setCurrentItem; no onScrollStopped follows, so the chat
        // list and bottom view move to the dialog page here.
        cube.setCurrentItem(1, false)
        moveChatListToPage(1)
        // Trace: with skipNextTransition true, restoreStartScreen only consumes it, and
        // restoreStartScreenIfVisible then runs its full branch. With the flag false, both show
        // the start screen unless a ban or kick is active.
        restoreStartScreen()
        restoreStartScreenIfVisible()

    }

    /**
     * A pending skip is consumed and nothing changes. Otherwise it hides the no-camera text and
     * shows the start screen, except while the top ban is visible or the user is kicked.
     */
    fun restoreStartScreen() {
        if (skipNextTransition) {
            skipNextTransition = false
        } else {
            pageDialogRemoteView.noInterlocutorCameraTextView.visibility = GONE
            if (topBanView.visibility == VISIBLE || isUserKicked) {
                return
            }
            startScreen.visibility = VISIBLE
        }
    }

    /**
     * The same skip and ban rules as restoreStartScreen, but it also hides the "are you there"
     * view and the bottom fade.
     */
    fun restoreStartScreenIfVisible() {
        if (skipNextTransition) {
            skipNextTransition = false
        } else {
            if (topBanView.visibility == VISIBLE || isUserKicked) {
                return
            }
            startScreen.visibility = VISIBLE
            areYouThereView.visibility = GONE
            bottomFadeFrameLayout.setVisibility(GONE)
        }
    }

    /**
     * Cancels the scheduled connect callback and drops queued users, so no StreamSequenceCallback
     * from an earlier search runs after this.
     */
    fun resetSearchState() {
        LogUtils.d(LogUtils.LogTag.CUBE_FLOW, "resetSearchStateDelayedJob")
        stopwatch.reset()
        connectDelayJob?.cancel(null)
        pendingUsers.clear()
    }

    /**
     * Freezes cube on page 0: isPagingBlocked stays set here, and unlockCubePaging does not touch
     * it.
     */
    fun lockPaging() {
        resetSearchState()
        cube.isPagingEnabled = false
        cube.isPagingBlocked = true
        forceScrollToPage()
        finishLoading()
    }

    /**
     * The chat list and bottom view move to the start page at once, before the animated scroll to
     * page 0 finishes.
     */
    fun forceScrollToPage() {
        searchPending = false
        LogUtils.d(
            LogUtils.LogTag.CUBE_FLOW,
            "forceScrollToPage 0"
        )
        cube.isPagingEnabled = false
        setCurrentItem(0)
        moveChatListToPage(0)
    }

    /**
     * Undoes the loading look that showConnectionError and showReconnecting set: spinner off,
     * errors hidden, logo back to full alpha and the shared error flag cleared.
     */
    fun finishLoading() {
        progressBar.visibility = GONE
        bottomStatusLayout.hideErrors()
        animatedLogoView.alpha = 1.0f
        ConnectionStatus.getInstance().isConnectionErrorShown = false
    }

    fun setBottomKeyboardActive(active: Boolean) {
        bottomView.setEmojiAlpha(active)
        bottomView.setBottomButtonEnabled(active)
    }

    /**
     * While kicked it does nothing. Otherwise it switches a non-mirrored camera, shows the local
     * preview with the model, blocks swiping, and forces page 0 with a disconnected message.
     */
    fun showAreYouThereView(data: AreYouThereModel, mirroredStreamManager: StreamManager?, eglContext : EglBase.Context?) {
        if (isUserKicked) return
            AppLogger.instance.log("showAreYouThereView")
            startScreen.visibility = GONE
        // A non-mirrored camera is switched (the main screen has no local progress bar to show).
        if (mirroredStreamManager != null && !mirroredStreamManager.isMirroredCamera) {
            cubeFragmentInterface?.let {
                val activity = (it as VideoChatCubeFragment).activity
                activity.callController?.switchCamera(SwitchCameraCallback(activity))
            }
        }
        val localVideoTrack = mirroredStreamManager?.localVideoTrack
        // attach the local camera preview to the "are you there" view
        if (areYouThereView.visibility != VISIBLE) {
            val sink = AppRTCGLView.ProxyVideoSink()
            areYouThereView.localSink = sink
            areYouThereView.localVideoTrack = localVideoTrack
            val renderer = AppRTCGLView(areYouThereView.context)
            if (eglContext != null) {
                renderer.init(eglContext, RendererEventsListener())
            }
            sink.setTarget(renderer)
            localVideoTrack?.addSink(sink)
            areYouThereView.localRenderer = renderer
            areYouThereView.modelState.value = data
        }
        areYouThereView.visibility = VISIBLE
        swipeBlocked = true
        cube.isPagingEnabled = false
        cube.allowedSwipeDirection = SwipeDirection.NONE
        // Makes the next resetForNewStream or restore call skip showing the start screen, so this
        // view stays up.
        skipNextTransition = true
        setCurrentItem(0)
            isCubeConnectedToUserUIState = false
            showSystemMessage(
                context.getString(R.string.dialog_opponent_disconnected),
                ChatMessageModel.SysMess.WELCOME
            )
    }

    /**
     * Always drops queued users and the scheduled connect. Off page 0 with a full offset (≥ 1), it
     * animates to page 2 unless only left swipes are allowed. With an offset below 1, it only
     * shows noise. On page 0 with an offset of at least 1, it does nothing more.
     */
    fun forceScrollToNextUser() {
        LogUtils.d(LogUtils.LogTag.CUBE_FLOW, "forceScrollToNextUser")
        pendingUsers.clear()
        connectDelayJob?.cancel(null)
        if (cube.currentItem != 0
            && cube.currentPositionOffset >= 1f
        ) {
            LogUtils.d(
                LogUtils.LogTag.CUBE_FLOW,
                "forceScrollToNextUser 1"
            )
            // LEFT is the search swipe mode that setSearchSwipeMode(true) sets, so during a search
            // this returns before leaving the page.
            if (cube.allowedSwipeDirection == SwipeDirection.LEFT) return
            LogUtils.d(
                LogUtils.LogTag.CUBE_FLOW,
                "forceScrollToNextUser 2"
            )
            searchPending = false
            // Clearing isBGD makes a later updateStreamSequence return early, and makes
            // startSearch take its preparation branch.
            messagingState.isBGD = false
            cube.isPagingEnabled = false
            setCurrentItem(2)
            moveChatListToPage(0)
        } else if (cube.currentPositionOffset < 1f) {
            setNoiseVisibility(VISIBLE)
        }
    }

    /**
     * The chat list and the bottom view are single instances moved between pages. Each is detached
     * from its current parent, then attached to the dialog page for index 1 or 2 and to the start
     * page for 0. Any other index leaves both detached.
     */
    fun moveChatListToPage(index: Int) {
        val parent = chatListView.parent
        (parent as? ViewGroup)?.removeView(chatListView)

        // The tag records the page the list now belongs to; inflatePages starts it at 0 to match
        // its first parent.
        chatListView.tag = index
        if (index == 1 || index == 2) {
            pageDialogView.chatListFrameLayout.addView(
                chatListView,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        if (index == 0) {
            pageStart.chatListFrameLayout.addView(
                chatListView,
                ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
                )
            )
        }
        val bottomViewParent = bottomView.getParent()
        (bottomViewParent as? ViewGroup)?.removeView(bottomView)

        if (index == 1 || index == 2) {
            pageDialogView.bottomUIUnscrollableContainer.addView(bottomView)
        }
        if (index == 0) {
            pageStart.bottomUIUnscrollableContainer.addView(bottomView)
        }
    }

    /**
     * Sets the shared error flag that finishLoading clears, shows the online users view with an
     * error icon and text, and posts DelayedStatusRunnable with the error and code 0 to run after
     * 4000 ms.
     */
    fun showConnectionError(error: String) {
        ConnectionStatus.getInstance().isConnectionErrorShown = true
        onlineUsersView.visibility = VISIBLE
        onlineUsersView.imageView.setImageResource(2131231303)
        val text = onlineUsersView.context.resources.getString(2131886823)
        onlineUsersView.onlineText.text = text
        onlineUsersView.invalidate()
        progressBar.visibility = VISIBLE
        animatedLogoView.playAnimation(animationListener)
        animatedLogoView.alpha = 0.5f
        ThreadUtils.runOnUiThreadWithDelay(
            DelayedStatusRunnable(
                this,
                error,
                0
            ), 4000L
        )
    }

    private fun inflateCube() {
        // Inflated without a parent; addViews attaches it at the end, after the pages are wired.
        mainView = View.inflate(context, 2131558448, null)
    }

    private fun addViews() {
        // The bottom view starts on the start page, which matches the chat list's tag 0.
        pageStart.bottomUIUnscrollableContainer.addView(bottomView)
        bottomView.visibility = View.VISIBLE
        pageDialogView.unscrollableContainer.setOnClickListener(CubeClickListener(this, 0))
        bottomView.switchCameraButton.setOnClickListener(CubeClickListener(this, 1))
        bottomView.startTextButton.setOnClickListener(CubeClickListener(this, 2))
        // Only the start page's fixed container is registered as unscrollable with cube.
        cube.setUnscrollableViews(
            arrayListOf(
                pageStart.unscrollableContainer
            )
        )
        setBottomKeyboardActive(false)
        addView(mainView)
    }

    /**
     * Builds the page views and remote faces in pager order, 0 start, 1 dialog and 2 search. It
     * must follow inflateCube, because every lookup reads mainView.
     */
    private fun inflatePages() {
        pageStart = PageStartView(context)
        pageDialogView = PageDialogView(context)
        pageSearch = PageStartView(context)
        val pageStartViewCollection = ArrayList<View>()
        pageStartViewCollection.add(pageStart)
        pageStartViewCollection.add(pageDialogView)
        pageStartViewCollection.add(pageSearch)


        remotePageScroller = mainView.findViewById(R.id.remotePageScroller)

        remotePageScroller.setTransformEnabled(true)
        // The remote pager takes no swipes, clicks or focus, and its offscreen limit of 3 keeps
        // all three faces alive.
        remotePageScroller.allowedSwipeDirection = SwipeDirection.NONE
        remotePageScroller.isClickable = false
        remotePageScroller.isFocusable = false
        remotePageScroller.scrollDurationFactor = scrollDurationFactor
        remotePageScroller.offscreenPageLimit = 3

        // Inside apply the names bind to the remote view's own fields; the later lines copy
        // several of them into this class's fields.
        pageStartRemoteView = PageStartRemoteView(context).apply {
            noiseImageView = mainView.findViewById(2131362269)
            onlineUsersView = mainView.findViewById(2131362280)
            countryButton = mainView.findViewById(2131361972)
            sexButton = mainView.findViewById(2131362385)
            logo = mainView.findViewById(2131362188)
            reconnectScreen = mainView.findViewById(2131362345)
            settingImageButton = mainView.findViewById(2131362384)
            shadowLayout = mainView.findViewById(2131362386)
            startScreen = mainView.findViewById(2131361953)
            settingImageButton.setBackgroundResource(2131231412)
            val padding = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics
            ).toInt()
            settingImageButton.setPadding(padding, padding, padding, padding)
            OneShotPreDrawListener.add(noiseImageView, PreDrawListener(this, 3))
        }
        pageDialogRemoteView = PageDialogRemoteView(context).apply {
            noiseImageView = mainView.findViewById(2131362269)
            noInterlocutorCameraTextView = mainView.findViewById(2131362267)
            previewImageView = mainView.findViewById(2131362316)
            settingImageButton = mainView.findViewById(2131362384)
            reportAbuseButton = mainView.findViewById(2131362332)
            shadowLayout = mainView.findViewById(2131362386)
            connectedLayout = mainView.findViewById(2131361960)
            connectedLayout.visibility = View.GONE
            remoteViewContainer = mainView.findViewById(2131362329)
            settingImageButton.background = resources.getDrawable(2131231412)
            reportAbuseButton.background = resources.getDrawable(2131231413)
            // The same 8 dp padding as on the start face, computed with roundToPx instead of
            // TypedValue.
            val padding = 8.roundToPx()
            reportAbuseButton.setPadding(padding, padding, padding, padding)
            remoteRenderer = mainView.findViewById(2131362331)
            remoteRenderer?.visibility = View.GONE
            OneShotPreDrawListener.add(noiseImageView, DialogPreDrawListener(this, 0))
        }
        val pageSearchRemoteView = PageSearchRemoteView(context).apply {
            noiseImageView = mainView.findViewById(2131362269)
            shadowLayout = mainView.findViewById(2131362386)
            OneShotPreDrawListener.add(noiseImageView, PreDrawListener(this, 2))
        }
        val remoteViewCollection = ArrayList<View>()
        remoteViewCollection.add(pageStartRemoteView)
        remoteViewCollection.add(pageDialogRemoteView)
        remoteViewCollection.add(pageSearchRemoteView)
        // The dialog face starts with only its noise showing, while the start face is fully
        // visible.
        pageDialogRemoteView.setPageViewVisibility(PageVisibility.ONLY_NOISE)
        pageStartRemoteView.setPageViewVisibility(PageVisibility.FULL_VISIBILITY)



        remotePageScroller.adapter = CubePageRemoteViewAdapter(remoteViewCollection)
        remotePageScroller.setCancelTouches(true)

        reportAbuseView = mainView.findViewById(R.id.reportAbuseView)
        updateAppView = mainView.findViewById(R.id.updateAppView)
        inputLinearLayer = mainView.findViewById(R.id.inputLinearLayer)
        updateAppView.visibility = GONE
        areYouThereView = pageStartRemoteView.findViewById(R.id.areYouThereView)
        onlineUsersView = pageStartRemoteView.onlineUsersView
        countryButton = pageStartRemoteView.countryButton
        sexButton = pageStartRemoteView.sexButton
        startScreen = pageStartRemoteView.startScreen
        progressBar = pageStartRemoteView.findViewById(R.id.progressBarStartPage)
        progressBar.isIndeterminate = true
        // The start page begins with an indeterminate spinner shown; finishLoading hides it.
        progressBar.visibility = VISIBLE
        connectProgressBar = pageDialogRemoteView.findViewById(R.id.connect_progress_bar)
        connectedLayout = pageDialogRemoteView.connectedLayout
        settingsImageButton = pageStartRemoteView.settingImageButton
        reportAbuseButton = pageDialogRemoteView.reportAbuseButton
        bottomFadeFrameLayout = mainView.findViewById(R.id.bottomFadeFrameLayout)
        inputFieldWithButtons = mainView.findViewById(R.id.inputFieldWithButtonsView)
        translateLangSwitcher = inputFieldWithButtons.translateLangSwitcher
        bottomBanView = mainView.findViewById(R.id.bottomBanView)
        topBanView = pageStartRemoteView.findViewById(R.id.topBanView)
        // The views take their words; the report panel's come from its layout, the start face's buttons from
        // countryModel and sexModel.
        topBanView.translate()
        bottomBanView.translate()
        areYouThereView.translate()
        inputFieldWithButtons.translate()
        onlineUsersView.translate()
        updateAppView.translate()
        bottomStatusLayout = mainView.findViewById(R.id.bottomStatusLayout)
        cubeLinearLayout = mainView.findViewById(R.id.cubeLinearLayout)
        animatedLogoView = pageStartRemoteView.logo


        val pagerAdapter = CubePageAdapter(pageStartViewCollection)

        cube = mainView.findViewById(R.id.cube)
        cube.setOverScrollMode(OVER_SCROLL_NEVER)
        cube.scrollDurationFactor = scrollDurationFactor
        cube.offscreenPageLimit = 3
        cube.adapter = pagerAdapter
        cube.addOnPageChangeListener(CubePageChangeListener(this))

        // The chat list is created here instead of being inflated, so moveChatListToPage can move
        // it between pages.
        chatListView = OnNoChildClickedRecyclerView(context)
        chatListView.setOverScrollMode(OVER_SCROLL_NEVER)
        chatListView.onNoChildClickListener = CubeEventListener(this@CubeLayout)
        linearLayoutManager = LinearLayoutManager(context)
        // stackFromEnd keeps short chats anchored to the bottom. The transparent background and
        // clipToPadding false let rows scroll under the bottom status padding.
        linearLayoutManager.stackFromEnd = true
        chatListView.layoutManager = linearLayoutManager
        chatListView.setBackgroundColor(0)
        chatListView.setClipToPadding(false)
        chatListView.setPadding(
            0, 0, 0, resources.getDimension(R.dimen.bottom_status_layout_height)
                .toInt()
        )

        chatListView.setTag(0)

        pageStart.chatListFrameLayout.addView(
            chatListView,
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        )
        linearSmoothScroller = CubeSmoothScroller(chatListView.context)

        // Created last, but still before addViews, which is the first code to use it.
        bottomView = BottomView(context)
    }

    /**
     * Search mode allows only left swipes; any other case reopens all directions.
     */
    fun setSearchSwipeMode(search: Boolean) {
        if (search) {
            cube.allowedSwipeDirection = SwipeDirection.LEFT
        } else {
            cube.allowedSwipeDirection = SwipeDirection.ALL
        }
    }

    /**
     * Animates to page 0 and posts the disconnected message, but unlike forceScrollToPage it
     * leaves the chat list and paging as they are.
     */
    fun resetToStartPage() {
        setCurrentItem(0)
        isCubeConnectedToUserUIState = false
        showSystemMessage(
            context.getString(R.string.dialog_opponent_disconnected),
            ChatMessageModel.SysMess.WELCOME
        )
    }

    /**
     * Fills both ban views, restarts the countdown, then hides the start and "are you there"
     * views, locks swiping and hides the chat elements.
     */
    fun showBan(data: BanModel) {
        topBanView.bind(data)

        // fill the bottom ban view with the ban reason, countdown and buttons
        val unbanForKidsDisabled = data.unbanForKidsDisabled
        bottomBanView.banModel = data
        val reason = data.banData.reason
        // The reason text comes from a string resource named "reason_<code>", for example
        // "reason_3". A code without a matching string resource shows the code itself.
        val reasonKey = "reason_$reason"
        val reasonResId =
            bottomBanView.context.resources.getIdentifier(reasonKey, "string", bottomBanView.context.packageName)
        // A resource id of 0 means no string resource matched, so the raw code is shown.
        val reasonText = if (reasonResId != 0) {
            bottomBanView.context.resources.getString(reasonResId)
        } else {
            reason.toString()
        }
        val reasonSpannable = SpannableString(bottomBanView.resources.getString(2131886271) + " " + reasonText)
        // The underline starts just after the label and its space. A label of length 9 gives start
        // 10, so only the reason text is underlined.
        val underlineStart = bottomBanView.resources.getString(2131886271).length + 1
        reasonSpannable.setSpan(UnderlineSpan(), underlineStart, reasonSpannable.length, 0)
        bottomBanView.reasonTextView.text = reasonSpannable
        // The duration is in seconds. For example, 3600 gives a countdown of 3,600,000 ms.
        val durationMillis = data.banData.duration * 1000L
        try {
            // The earlier timer is cancelled before the new one starts, so only one countdown
            // drives bottomBanView.
            banCountDownTimer?.cancel()
            banCountDownTimer = BanCountDownTimer(bottomBanView, durationMillis).also { it.start() }
        } catch (e: Exception) {
            AppLogger.instance.error(e.toString())
        }
        // Reason code 6 with unbanForKidsDisabled hides the unban button, its text and the timer;
        // every other case shows all three.
        if (unbanForKidsDisabled && reason == 6) {
            bottomBanView.unbanButton.visibility = GONE
            bottomBanView.unbanTextView.visibility = GONE
            bottomBanView.timerView.visibility = GONE
        } else {
            bottomBanView.unbanButton.visibility = VISIBLE
            bottomBanView.unbanTextView.visibility = VISIBLE
            bottomBanView.timerView.visibility = VISIBLE
        }
        // Checked after the branch above, so durations over 31,536,000 seconds hide the timer even
        // when that branch showed it.
        if (data.banData.duration > 31536000L) {
            bottomBanView.timerView.visibility = GONE
        }
        bottomBanView.unbanTextView.setText(2131887082)
        bottomBanView.titleTextView.setText(2131887084)
        bottomBanView.unbanButton.textView.setText(2131886914)
        bottomBanView.reasonTextView.alpha = 0f
        // The fades are staggered: header 600 ms, reason 750, timer 900 and unban text 1050.
        bottomBanView.reasonTextView.animate().alpha(1f).setDuration(750L).start()
        bottomBanView.timerView.alpha = 0f
        bottomBanView.timerView.animate().alpha(1f).setDuration(900L).start()
        bottomBanView.unbanTextView.alpha = 0f
        bottomBanView.unbanTextView.animate().alpha(1f).setDuration(1050L).start()
        bottomBanView.headerView.alpha = 0f
        bottomBanView.headerView.animate().alpha(1f).setDuration(600L).start()

        updateAppView.visibility = GONE
        startScreen.visibility = GONE
        areYouThereView.visibility = GONE
        topBanView.visibility = VISIBLE
        bottomBanView.visibility = VISIBLE
        cube.isPagingEnabled = false
        swipeBlocked = true
        // Makes the next reset or restore call keep the ban screen instead of showing the start
        // screen.
        skipNextTransition = true
        cube.allowedSwipeDirection = SwipeDirection.NONE
        // With the top ban now visible, the bottom view becomes GONE through
        // setBottomViewVisibility's ban check.
        setChatElementsVisibility(GONE)

    }

    /**
     * Clears the input, disables the input buttons, allows only left swipes, marks the UI as not
     * connected and posts the searching message.
     */
    fun startFilterSearch() {
        inputFieldWithButtons.inputEditText.setText("")
        setBottomKeyboardActive(false)
        if (messagingState.isBGD) {
        } else {
        }
        setSearchSwipeMode(true)
        isCubeConnectedToUserUIState = false
        showSystemMessage(
            context.getString(R.string.search), ChatMessageModel.SysMess.FITLER_SEARCHING
        )
    }

    fun startConnectDelay(blockOldSearch: Boolean, callback: () -> Unit) {
        // Example: 200 ms after the restart the wait is 500 − 200 = 300 ms, and at 700 ms it is
        // max(−200, 0) = 0. blockOldSearch forces 0 either way.
        val timeSinceSwiped = stopwatch.elapsed().inWholeMilliseconds
        val delay = Ref.LongRef().apply {
            element = Math.max(connectDelayMillis - timeSinceSwiped, 0)
        }
        if (blockOldSearch) {
            delay.element = 0
        }
        LogUtils.d(
            LogUtils.LogTag.CUBE_FLOW,
            "elapsed time ${timeSinceSwiped} " + delay.element
        )
        // Cancelling first means only the most recent callback can run. The delay is cancellable,
        // so a cancelled job skips its callback.
        connectDelayJob?.cancel(null)
        LogUtils.d(
            LogUtils.LogTag.CUBE_FLOW,
            "start connectDelayJob"
        )
        connectDelayJob = coroutineScope.launch {
            kotlinx.coroutines.delay(delay.element)
            callback()
        }

    }

    /**
     * Like the ban and "are you there" screens, it hides the start screen, blocks swiping and
     * consumes the next restore through skipNextTransition. Its flag also makes restoreStartState
     * do nothing.
     */
    fun showUpdateProfileLayout() {
        updateProfileLayoutVisible = true
        startScreen.visibility = GONE
        swipeBlocked = true
        cube.isPagingEnabled = false
        cube.allowedSwipeDirection = SwipeDirection.NONE
        skipNextTransition = true
        setChatElementsVisibility(GONE)
    }

    var updateProfileLayoutVisible = false
    /**
     * Does nothing while the update-profile screen or the "are you there" view is up. Otherwise it
     * clears the kick and the bans, shows the start screen and unlocks paging.
     */
    fun restoreStartState() {
        if (updateProfileLayoutVisible || areYouThereView.visibility == VISIBLE) return
        isUserKicked = false
        updateAppView.visibility = GONE
        startScreen.visibility = VISIBLE
        areYouThereView.visibility = GONE
        // The top ban is hidden before setChatElementsVisibility runs, so the bottom view actually
        // becomes VISIBLE.
        topBanView.visibility = GONE
        bottomBanView.visibility = GONE
        unlockCubePaging()
        setChatElementsVisibility(VISIBLE)

    }
    /**
     * Only onDialogConnected sets this to true; search, reset and the blocking screens set it back
     * to false.
     */
    var isCubeConnectedToUserUIState = false
}
