/*
 * Hosts the social sign-in screen inside a classic Android view: SocialLoginView wraps a
 * ComposeView that renders SocialLoginContent and copies its own visibility into Compose state.
 * SocialLoginContent plays a muted, looping background video, shows an online-users counter, three
 * provider buttons and an agreement toggle, and turns each user action into a LoginAction for
 * LoginViewModel. ObserveEvents collects the view model's one-time events and either passes them
 * to LoginNavigator or opens the terms page in a side drawer. The host hears about relogin and
 * agreement clicks through SocialLoginHandler, whose methods are wrapped into the LoginNavigator
 * built in the init block.
 */
package com.telnolia.tv.features.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsIgnoringVisibility
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.isVisible
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import appearance.BackdropEnabled
import appearance.NoticeOffset
import backdrop.BackdropState
import backdrop.backdropSource
import com.chat.api.domain.model.NetworkURLPrefix
import com.chat.api.domain.model.SocialSession
import com.talladex.shared.core.ui.components.drawer.DefaultDrawerWidth
import com.talladex.shared.core.ui.components.drawer.DrawerContainer
import com.talladex.shared.core.ui.components.drawer.DrawerScreen
import com.talladex.shared.core.ui.components.drawer.DrawerState
import com.talladex.shared.core.ui.components.drawer.rememberDrawerState
import com.talladex.shared.features.webinfo.WebInfoModel
import com.telnolia.tv.R
import com.telnolia.tv.core.ui.OnlineUsersView
import com.telnolia.tv.features.login.contract.LoginAction
import com.telnolia.tv.features.login.contract.LoginEvent
import com.telnolia.tv.features.login.contract.LoginType
import kotlinx.coroutines.launch
import notice.BottomNotice
import screen.LocalScreenMetrics
import screen.currentScreenSize
import theme.NavHostWithVectorsOverlay
import webinfo.WebInfoScreen

/**
 * Frame layout whose only child is a full-size ComposeView, so the Compose screen can be placed in
 * XML or code like any view; both the view model and the player live inside that composition.
 */
@UnstableApi
class SocialLoginView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built on first access, which happens when the first composition passes it to
     * SocialLoginContent; the same instance is then handed to AndroidView's factory on every
     * recomposition, so this view owns the counter's lifetime.
     */
    private val onlineUsersView: OnlineUsersView by lazy {
        createOnlineUsersView(context)
    }

    /**
     * Callbacks the host implements for work that leaves this screen.
     */
    interface SocialLoginHandler {
        fun onNeedRelogin(social: SocialSession)

        fun onUserAgreementClicked()
    }

    /**
     * Read at call time inside the navigator lambdas, so it can be set or replaced after
     * construction; while null those callbacks do nothing.
     */
    var socialLoginHandler: SocialLoginHandler? = null

    /**
     * Snapshot state rather than a plain field, so a visibility change recomposes the content and
     * restarts the play/pause effect; it starts from the view's visibility when the field is
     * initialized.
     */
    private val loginViewVisible = mutableStateOf(isVisible)

    /**
     * Keeps the Compose state in step with every visibility change made through this setter.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        loginViewVisible.value = visibility == VISIBLE
    }

    /**
     * Runs after the fields above are initialized, so the content lambda can read onlineUsersView
     * and loginViewVisible.
     */
    init {
        val composeView = ComposeView(context).apply {
            setContent {
                NavHostWithVectorsOverlay(content = {
                    SocialLoginContent(
                        onlineUsersView = onlineUsersView,
                        navigator = LoginNavigator(
                            needRelogin = { socialLoginHandler?.onNeedRelogin(it) },
                            onUserAgreement = { socialLoginHandler?.onUserAgreementClicked() }
                        ),
                        isLoginViewVisible = loginViewVisible.value,
                    )
                })
            }
        }
        // Fills the frame so the video background and bottom panel cover the whole view.
        addView(composeView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        translate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    @SuppressLint("DefaultLocale")
    fun translate() {
    }

    companion object {
        /**
         * Sets animation on before initViews runs, then returns the prepared counter.
         */
        private fun createOnlineUsersView(context: Context): OnlineUsersView {
            return OnlineUsersView(context).apply {
                shouldAnimate = true
                initViews()
            }
        }
    }
}

/**
 * Window width at or above which the drawer uses its default width instead of the full screen
 * width.
 */
private val DrawerWidthThreshold = 368.dp

/**
 * Builds the whole screen from the view model's state; the Box holds the video, logo, bottom panel
 * and notice, and the drawer is composed after it so it is drawn above.
 */
@OptIn(UnstableApi::class, ExperimentalLayoutApi::class)
@Composable
fun SocialLoginContent(
    onlineUsersView: OnlineUsersView,
    navigator: LoginNavigator,
    isLoginViewVisible: Boolean
) {
    val screenMetrics = LocalScreenMetrics.current
    // The key follows visibility, so "true" and "false" select two separate view model instances
    // in the same store; hiding the view switches to the "false" instance and showing it again
    // returns to the "true" one with its state kept.
    val viewModel: LoginViewModel = hiltViewModel(key = isLoginViewVisible.toString())
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Without a ComponentActivity nothing after this line is composed: no events, no player and no
    // UI, since login clicks need an activity to pass on.
    val activity = LocalActivity.current as? ComponentActivity ?: return
    val drawerState = rememberDrawerState()
    val coroutineScope = rememberCoroutineScope()
    val windowSize = currentScreenSize()
    // For example, a 400 dp wide window gets DefaultDrawerWidth, while a 320 dp window gets a 320
    // dp drawer that spans it.
    val modalDrawerWidth = if (windowSize.width >= DrawerWidthThreshold) {
        DefaultDrawerWidth
    } else {
        windowSize.width
    }

    ObserveEvents(
        viewModel = viewModel,
        navigator = navigator,
        drawerState = drawerState,
    )

    // Keyed on Unit, so ScreenOpened is sent once when this content first enters the composition,
    // not on each recomposition.
    LaunchedEffect(Unit) {
        viewModel.handleAction(LoginAction.ScreenOpened)
    }

    val context = LocalContext.current
    // Created once per composition and kept across recompositions; it is muted, looped on a single
    // item and prepared here, but playback only starts in the effect below.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            val videoUri = Uri.parse("android.resource://${context.packageName}/${R.raw.login_background}")
            val mediaItem = MediaItem.fromUri(videoUri)
            setMediaItem(mediaItem)
            repeatMode = Player.REPEAT_MODE_ONE
            videoScalingMode = C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
            volume = 0f
            prepare()
        }
    }

    // Playback follows visibility: it plays when shown and pauses when hidden, which keeps the
    // player from decoding video off-screen.
    LaunchedEffect(isLoginViewVisible) {
        if (isLoginViewVisible) {
            exoPlayer.play()
        } else {
            exoPlayer.pause()
        }
    }

    // Releases the player when this content leaves the composition, so it must not be used after
    // that.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }

    val isBackdropEnabled by BackdropEnabled
    // Rebuilt when the backdrop setting changes; null means no backdrop source on the video and no
    // backdrop passed to the buttons.
    val backdropState = remember(isBackdropEnabled) {
        if (isBackdropEnabled) BackdropState() else null
    }

    Box(
        modifier = Modifier.fillMaxSize().background(Color.Black),
        contentAlignment = Alignment.TopStart,
    ) {
        // If the inflated layout root is not a PlayerView it is returned as is, with no player
        // attached.
        AndroidView(
            factory = {
                val view = LayoutInflater.from(context).inflate(R.layout.android_tv_player_layout, null, false)
                (view as? PlayerView)
                    ?.apply {
                        clipToOutline = true
                        useController = false
                        // Zoom to fill the view, cropping the video where needed
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                        player = exoPlayer
                    } ?: view
            },
            modifier = Modifier
                .fillMaxSize()
                .then(if (backdropState != null) Modifier.backdropSource(backdropState) else Modifier),
            update = { view ->
                if (view is PlayerView) {
                    // Re-attach the player if the view holds a different one
                    if (view.player != exoPlayer) {
                        view.player = exoPlayer
                    }
                }
            },
        )

        // Half-transparent 44 dp logo in the top start corner.
        Box(
            modifier = Modifier
                .padding(start = 14.dp, top = 8.dp)
                .align(Alignment.TopStart),
        ) {
            Image(
                painter = painterResource(R.drawable.ic_site_logo),
                contentDescription = null,
                modifier = Modifier
                    .size(44.dp)
                    .alpha(0.5f),
            )
        }

        // widthIn before fillMaxWidth caps the panel: it takes the full width up to 460 dp, then
        // is inset from the system bars and padded 8 dp on each side.
        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .widthIn(max = 460.dp)
                .fillMaxWidth()
                .windowInsetsPadding(WindowInsets.systemBarsIgnoringVisibility)
                .padding(horizontal = 8.dp),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The factory reuses the view's own counter instance; update runs on recomposition
                // and pushes the latest online count into it.
                AndroidView(
                    factory = { onlineUsersView },
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    update = {
                        it.setOnline(state.currentOnline)
                    },
                )
                // Uppercases only the first character of the resource text, so a lowercase
                // resource still starts each button label with a capital.
                val continueWithText =
                    stringResource(R.string.continueWith).replaceFirstChar { character ->
                        character.titlecase()
                    }
                val buttonHeight = 64.dp
                val verticalSpacing = 8.dp

                Spacer(modifier = Modifier.height(24.dp))
                // Each button gets its own processing flag but the same agreement flag; clicks
                // send the activity and provider type to the view model.
                SocialLoginButton(
                    text = "$continueWithText Facebook",
                    iconRes = R.drawable.ic_social_facebook,
                    backgroundColor = SocialButtonColors.facebookBackground,
                    contentColor = Color.White,
                    progressColor = Color.White,
                    processing = state.fbProcessing,
                    userAgreementChecked = state.userAgreementChecked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(buttonHeight),
                    backdropState = backdropState,
                    onClick = {
                        viewModel.handleAction(
                            LoginAction.LoginClick(
                                activity = activity,
                                loginType = LoginType.FB,
                            ),
                        )
                    },
                )
                Spacer(modifier = Modifier.height(verticalSpacing))
                SocialLoginButton(
                    text = "$continueWithText Google",
                    iconRes = R.drawable.ic_social_google,
                    backgroundColor = SocialButtonColors.googleBackground,
                    contentColor = SocialButtonColors.googleText,
                    progressColor = SocialButtonColors.googleText,
                    processing = state.googleProcessing,
                    userAgreementChecked = state.userAgreementChecked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(buttonHeight),
                    backdropState = backdropState,
                    onClick = {
                        viewModel.handleAction(
                            LoginAction.LoginClick(
                                activity = activity,
                                loginType = LoginType.GOOGLE,
                            ),
                        )
                    },
                )
                Spacer(modifier = Modifier.height(verticalSpacing))
                SocialLoginButton(
                    text = "$continueWithText VKontakte",
                    iconRes = R.drawable.ic_login_vk,
                    backgroundColor = SocialButtonColors.vkBackground,
                    contentColor = Color.White,
                    progressColor = Color.White,
                    processing = state.vkProcessing,
                    userAgreementChecked = state.userAgreementChecked,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(buttonHeight),
                    backdropState = backdropState,
                    onClick = {
                        viewModel.handleAction(
                            LoginAction.LoginClick(
                                activity = activity,
                                loginType = LoginType.VK,
                            ),
                        )
                    },
                )
                Spacer(modifier = Modifier.height(24.dp))
                UserAgreementRow(
                    checked = state.userAgreementChecked,
                    onCheckedChange = {
                        viewModel.handleAction(LoginAction.UserAgreementChanged(it))
                    },
                    onTextClick = {
                        viewModel.handleAction(LoginAction.UserAgreementClicked)
                    },
                )
                // Both choices are positive, so the max with zero never changes the result: 16 dp
                // when the bottom inset is above zero, otherwise 24 dp.
                Spacer(
                    modifier = Modifier.height(
                        max(if (screenMetrics.insets.bottom > 0.dp) 16.dp else 24.dp, 0.dp)
                    )
                )
            }
        }

        // Composed after the panel, so the notice is drawn above it, aligned to the bottom and
        // lifted by the bottom inset.
        BottomNotice(
            Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            NoticeOffset,
            PaddingValues(
                start = 8.dp,
                end = 8.dp,
                // Extra bottom spacing below API level 30
                bottom = screenMetrics.insets.bottom +
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 0.dp else 8.dp,
            ),
        )
    }

    // Only a WebInfo screen is shown; any other drawer screen leaves the drawer empty.
    DrawerContainer(
        drawerState = drawerState,
        width = modalDrawerWidth,
    ) {
        val drawerScreen = drawerState.screen.value
        if (drawerScreen is DrawerScreen.WebInfo) {
            WebInfoScreen(
                requestPage = drawerScreen.model.requestPage,
                ruleCode = drawerScreen.model.ruleCode,
                onBack = {
                    coroutineScope.launch {
                        drawerState.close()
                    }
                },
            )
            // Composed only while the WebInfo screen is active, and enabled only while the drawer
            // is open, so back closes the drawer before reaching the activity.
            BackHandler(enabled = drawerState.isOpen) {
                coroutineScope.launch {
                    drawerState.close()
                }
            }
        }
    }
}

/**
 * Bridges the view model's one-time events to navigation and the drawer, and sends VK login
 * results back into the view model.
 */
@Composable
private fun ObserveEvents(
    viewModel: LoginViewModel,
    navigator: LoginNavigator,
    drawerState: DrawerState,
) {
    // Used to run the suspending drawer open without blocking event collection.
    val coroutineScope = rememberCoroutineScope()

    val events = viewModel.oneTimeEvent
    val lifecycleOwner = LocalLifecycleOwner.current
    // Restarts collection when a navigator unequal to the previous one is passed;
    // flowWithLifecycle collects only while the lifecycle is at least STARTED and stops below it.
    LaunchedEffect(navigator) {
        events.flowWithLifecycle(
            lifecycleOwner.lifecycle,
            Lifecycle.State.STARTED
        ).collect { event ->
            when (event) {
                is LoginEvent.OpenChatScreen -> {
                    navigator.navigateToChatScreen(event.session)
                }

                LoginEvent.OpenUserAgreementScreen -> {
                    coroutineScope.launch {
                        drawerState.open(
                            DrawerScreen.WebInfo(WebInfoModel(requestPage = NetworkURLPrefix.TERMS))
                        )
                    }
                }
            }
        }
    }
    // Called on every recomposition of ObserveEvents; each VK result it receives is wrapped as
    // VKLoginResult and sent to the view model.
    navigator.onVKLoginResult { result ->
        viewModel.handleAction(LoginAction.VKLoginResult(result))
    }
}
