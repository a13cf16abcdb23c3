/*
 * Runs the video chat screen as a Hilt-injected activity. onCreate runs once per instance: it
 * installs the splash screen, attaches picture-in-picture, builds a fresh EGL context, the cube
 * layout and the local video view, wires billing, the interactor and the translation and country
 * flows, then checks permissions and connects. The social login view's visibility is the hub of
 * the screen state, and setSocialLoginVisible turns it into orientation, PiP eligibility,
 * notification bookkeeping and camera capture on or off. The stream controller is created lazily
 * by initStreamManager and shared by the capture, background and teardown code. Permission
 * requests 331 and 333 come back through onRequestPermissionsResult and re-enter the same checks,
 * with appState holding pendingLogin, permissionsRequested and inBackground between calls, while
 * pause, stop and resume move the chat between background and foreground unless PiP keeps it
 * running.
 */
package com.telnolia.tv

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.OptIn
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import appstate.AppState
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import auth.LoginFlow
import capture.StreamManagerConfig
import com.chat.api.domain.repository.UserSessionRepository
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanritia.CountryDataSource
import com.lanritia.VideoChatInteractor
import com.model.commonModels.ExcplicitWords
import com.model.commonModels.GenericModelHandler
import com.model.viewModels.LogoutObserver
import com.model.viewModels.TestRoomObserver
import com.model.uimodels.langCodeToBackendFormat
import com.telnolia.tv.core.android.notifications.NotificationManager
import com.telnolia.tv.core.android.permissions.PermissionManager
import com.telnolia.tv.core.billing.BillingListener
import com.telnolia.tv.core.billing.BillingManager
import com.telnolia.tv.core.config.FirebaseConfig
import com.telnolia.tv.core.config.URLConfig
import com.telnolia.tv.features.login.LoginNavigator
import com.telnolia.tv.features.login.SocialLoginView
import com.telnolia.tv.legacy.DeviceInfoUtil
import com.telbelia.http.NetworkManager
import com.talladex.shared.core.ui.components.drawer.DrawerController
import com.talladex.shared.features.areyouthere.data.AreYouThereModel
import com.talladex.shared.features.ban.data.BanData
import com.talladex.shared.features.blockuser.BlockUserActivity
import com.talladex.shared.features.videochat.`VideoChatInteractor$restoreSavedState$type$1`
import com.talladex.shared.features.videochat.model.UserJsonUtils
import com.talladex.shared.features.videochat.model.VideoChatMessagesRepository
import com.ui.fragments.CubeLayout
import com.ui.view.updateAppView.UpdateAppInterface
import com.utils.ExplicitWordsDataSource
import dagger.hilt.android.AndroidEntryPoint
import java.lang.ref.WeakReference
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import logging.AppLog
import navigation.VideoChatEvent
import org.webrtc.EglBase
import pictureinpicture.PipController
import pictureinpicture.pipParams
import preferences.AppPreferences
import screen.PendingPermissionAction
import screen.VideoChatBackPressedCallback
import screen.VideoChatSocialLoginHandler
import settings.StreamSettings
import stream.LocalVideoView
import stream.StreamManager
import stream.VideoRenderProvider
import systembars.SystemBarsStyle
import tasks.TaskRunner
import theme.SystemBarsStyleProvider
import tracking.ConsentState
import tracking.EventSink
import videochat.InteractorLifecycleObserver
import videochat.VideoChatViewModel
import web.PreloadWebInfoUseCase

/**
 * The lateinit fields are filled in onCreate, so public methods that read socialLoginView,
 * cubeLayout, permissionManager or splashScreen throw UninitializedPropertyAccessException if they
 * run before onCreate has reached the matching assignment. Hilt sets the injected fields during
 * super.onCreate.
 */
@OptIn(markerClass = [UnstableApi::class])
@AndroidEntryPoint(ComponentActivity::class)
class VideoChatActivity : Hilt_VideoChatActivity() {

    /**
     * Set by installSplashScreen before super.onCreate; keepSplashOnScreen swaps its keep
     * condition.
     */
    lateinit var splashScreen: SplashScreen
    /**
     * A once-only latch for releasing the splash. It is null until the first keepSplashOnScreen
     * call, after which every later call returns at once. The stored condition always answers
     * false, so installing it lets the splash go.
     */
    var splashKeepCondition: SplashScreen.KeepOnScreenCondition? = null

    fun logMessage(message: String) {
        AppLog.tree.debug(message)
    }

    /**
     * The root layout found in activity_video_chat. Whether it is initialized decides whether
     * onCreate runs its setup, so the setup happens only on the first call for this instance.
     */
    lateinit var mainView: ConstraintLayout
    /**
     * Its visibility stands for login being shown. VISIBLE stops camera capture, makes PiP
     * ineligible and, on phones, locks portrait; any other value does the reverse.
     */
    lateinit var socialLoginView: SocialLoginView
    /**
     * Null until initStreamManager creates it, and the same controller is kept after that. While
     * it is still null, onResume skips capture and leaves the touch block in place.
     */
    var callController: StreamManager? = null

    @Inject
    lateinit var videoChatInteractor: VideoChatInteractor

    @Inject
    lateinit var streamSettings: StreamSettings

    @Inject
    lateinit var userSessionRepository: UserSessionRepository

    @Inject
    lateinit var testRoomObserver: TestRoomObserver

    @Inject
    lateinit var logoutObserver: LogoutObserver

    @Inject
    lateinit var prefs : AppPreferences

    @Inject
    lateinit var consentState : ConsentState

    @Inject
    lateinit var eventSink : EventSink

    @Inject
    lateinit var videoChatMessagesRepository: VideoChatMessagesRepository

    @Inject
    lateinit var videoRenderProvider: VideoRenderProvider

    @Inject
    lateinit var streamManagerConfig: StreamManagerConfig

    @Inject
    lateinit var appState: AppState

    @Inject
    lateinit var billingManager: BillingManager

    @Inject
    lateinit var preloadWebInfoUseCase: PreloadWebInfoUseCase

    @Inject
    lateinit var systemBarsStyleProvider: SystemBarsStyleProvider

    /**
     * Built in onCreate. The translation, country, are-you-there and cube-model collectors push
     * their values into it.
     */
    lateinit var cubeLayout: CubeLayout

    /**
     * Login counts as shown while this is non-null, whatever the view's visibility.
     */
    var loginFlow: LoginFlow? = null

    @Inject
    lateinit var pipController: PipController

    /**
     * Receives BanUser from onActivityResult and Background from moveToBackground.
     */
    val viewModel by viewModels<VideoChatViewModel>()

    /**
     * Holds actions deferred while login is shown; requestGeoPermission adds GEO here at most
     * once.
     */
    val pendingEvents = ArrayList<PendingPermissionAction>()
    /**
     * Registered as a field so it exists before the activity starts, which the Activity Result API
     * requires. initStreamManager hands it to the controller's camera access request.
     */
    val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) {
    }

    /**
     * True only when the view is GONE or INVISIBLE and no loginFlow is set. For example, a GONE
     * view with a non-null loginFlow still counts as login shown.
     */
    val isSocialLoginHidden: Boolean get() = socialLoginView.visibility != View.VISIBLE && loginFlow == null
    /**
     * Created in onCreate after the billing setup and before the first permission check.
     */
    lateinit var permissionManager: PermissionManager

    /**
     * Every result goes to the social login receiver first. Request code 1124 with certain result
     * codes then feeds a fixed ban or a fixed are-you-there prompt into the screen; all other
     * results pass only to super. The touch block that moveToBackground sets is cleared last, so
     * returning from another activity makes the window touchable even before onResume.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LoginNavigator.SocialResultReceiver.onActivityResult(requestCode, resultCode, data)

        // Result codes 222 to 225 each build a ban below. For example, 225 gives reason 6 with an
        // empty quote, and 223 gives reason 2 with the short question.
        val resultFromKeySwitches = resultCode in setOf(222, 223, 224, 225)

        if (requestCode == 1124 && resultFromKeySwitches) {
            // Quote text by code: 223 gets the short question, 224 the long repeated text, and 222
            // and 225 an empty string.
            val answer = when (resultCode) {
                223 -> "Want to chat?"
                224 -> "You are so bad \ud83e\udd2c You are so bad \ud83d\udc69\ud83c\udffd\u200d\ud83e\uddb1 You are so bad \ud83e\udee0 You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad. You are so bad."
                else -> ""
            }
            // Every field except reason and quote is fixed, including the ban ID, the duration and
            // the picture string.
            val banData = BanData(
                banID = 1231412L,
                duration = 1234224L,
                reason = if (resultCode == 225) 6 else 2,
                picture = "/9j/4AAQSkZJRgABAQAAAQABAAD/4gHYSUNDX1BST0ZJTEUAAQEAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADb/2wBDAA0JCgsKCA0LCgsODg0PEyAVExISEyccHhcgLikxMC4pLSwzOko+MzZGNywtQFdBRkxOUlNSMj5aYVpQYEpRUk//2wBDAQ4ODhMREyYVFSZPNS01T09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT0//wAARCACgAKADASIAAhEBAxEB/8QAGwAAAgMBAQEAAAAAAAAAAAAAAQIDBQYEAAf/xAA8EAACAQMCAwQGCAMJAAAAAAAAAQIDBBEFIRIxQRMiUXEGMmGBscEjQlKRodHh8BQkcyUzNFNiY3KS8f/EABcBAQEBAQAAAAAAAAAAAAAAAAABAwL/xAAaEQEBAAMBAQAAAAAAAAAAAAAAAQIRMSED/9oADAMBAAIRAxEAPwDrwDA+A4IqPAMEjQMBCYBgfAMBS4PYGwDAC4Iri2o3NJ069OM4Po+n5E+AAZXUfRypTzUsZOpH/Ll6y8n1/fMo/pKFX69OpB+1OLPorRx32nWt9HFen3lspx2kveXYotP9IpwxTvo8ceXaRW68116fqaChXo3FJVKFSM4Pqn+8GV1DQ7qzTnBdtRX1ordeaK+3ua1rU7S3qShLxXXz8SaNt6eKOw9IqVTFO9j2cvtx3i/NdP3yLuMozgpQkpRe6aeUyAAGYGFKwDMAFpgDRJgDRXKPAMD4PYATAMDtAwAmAND4BgBGgDNAYUoMDMAC4KvUdEtb1ucV2NZ78cVs/NdS1ABg77TbqxlivT7r2U47xfvO+l2ul2vbW9y5PZyg1mEuXT5mqnCM4uM4qUZLDTWU0UepaAq0eKzqODW6pSbcfd4df0KJtP1u2vMQqfQ1ntwyez8mWZgrihWtqrp16cqc10f73O2w1m5s0oN9rSX1JPl5PoTRtrmBnNZajbX0foZ4n1hLaS/M6WRV00K0SNAaK5R4A0O0BoBMAwPgGAEaFaJMCtAIwNDtC4ARgHaFaClYo7FaAUDQwAOe5tqN1S7O4pxnH29PLwM3qHo/Vop1LNutBfUfrL8zVMVgfPczpzysxnF+TTRc2Gv1aSVO8TqwW3GvWX5l3f6ZbXyzVhw1OlSOz/UzOoaRc2WZNdpSX14rl5roXo+m4PYHwDBEJgDRJg9wgQtAaJGhcARtAaJGhWgEaFaHaA0BG0BjsVoBGhWO0QXNxStocVWWM8l1YWHYrOKOr20pYfEl44OyMozipQacXyaC2WdBgYzFYQrFYzAwNBgGB8HmghMDKJ7A8UBHKm3jCA4JI7acqcabjKOZP1X4HNNbhHNJYYjRNNbkeAqNoVkjRxapN09PquLw2sfeFnrkuNatqdRwgnUxza5HVbXNO6pcdN+a8DGyypMs9BuHG+VNvu1E18yba5YTXjRsy2r1pVb6pl7QfCl5GqZj7yXFd1peM2/xFc/PrmzgvdCqudGpB/Vaa9//AIUMuZYaZfQs6dVyi5Sk1hL3h3l7GhYGVcNZUpd6lhexljTqQq01ODymXbK42CxWMxWEaTB7A2D2AhMBTwj2DwHm8tAZ7qBhEcuYjRIxGFI0VuuZVg8faRaM4dVUP4Co6nJYC49Yyrvkl0xuOoUH/uJfiJPhyxrGSjfUZPkppv7yN62LMhfcMb2uly7SXxNg0Y6/X89cf1JfEVlg5Z+wFPeIZLYFPZBpseRb6JXk5TpPljiRUM79Fli9S8YtAy4v2Ix2KysWnwDAx4IRoDQ+ANAI0Kx2BoCNoVokYrAiaOPVI8Wn1V7F8TuaOe9inaVeLkot/cFnWGqRxJiReJpjVpZqSxyyRZ3I2bmlPtaFOp9uKl96Mhqfd1Cv/wA38TT6S3LS6Lbzs1+LMpfTVS+rzjydRtfeHGPagk8oWB5p4OiFLh0yVZ9ayiv+rb+QdIGd2kNK+hnrlfgcfMns5cF1SfhJfEFaZiTkoxcpPCXUdlTrVdxjCjF+t3n8is5N1vTwTwcgBjAARoVjvkZ689I4xqOFpTjJJ+vPr7gslvF4xWUVv6RpvF1RwvtU+nuf5lzRr0rikqlCanB9UNlxsFnNf/4Gv/TfwOpnPdritaq8YP4BIwEl3mDBNWXDUkn0ZC2Ru1Wgy/seU5Pu05y+CfzMqty507UaNDQ7u2qzcak1LgSXNuOPkUqYcyatemtierNx0ejTx/eVpTz5JL5nPOXdJaks21pHPd7Ny97nJfJBa502T23erwS5uSRHwnVp1Pjv6SW2JZ+7f5CjSMzmrTcr+aztHCX3GjZlbuoql3Vmt05vHkVxg+pnjzaTxndng4AAwAIbmk61tVpReHODin4ZR89uaNW2rzpVYuM4vDTPo7KvWtLjqNHihiNeCxFvk14MOsMtMPxE9pe17OqqlCeH1XSXsZBOMoTcZxcZReGn0YjGm3W403UaWoUOOHdqR9eHh+hLePhtKr/0P4GIsrupZXcK9NvMXus+suqNjf1I1NKnVpvMZwUovxTxgMssdViKy+klv1I8JEk/WYoaFaBgkxsDBBG1kWMeBsmwI4lR7JZaHBSu5Sa9WDa8yswXWgwx2za32x+IqXjs1C4VtaznnEntHzMvzLDWLjt7t04vuUu6vPr+/YV+cMJJqPrEocceGTfNPZ4GwE8GZQMYACsDGFYGT9K7XhvI3UVjtV3/AGyXUz0jd67a/wAVp01FLjh3kYecdyxpjfEE9i5ttUctCnbSealOSUc9Yfo1+KKiUcgpy4Jp9OTJXV9LKqnJ5WGFNMFaCbZD3ovKIOnJ7mLTmpRGxhlHuoGHmBgJjc67W9q2sJ9njvLqjlaPPkAmcvL5nnE8lhjLcQr/2Q==",
                quote = answer
            )
            // Login is hidden before the ban event is sent. Through setSocialLoginVisible this
            // also starts capture, makes PiP eligible and releases the splash.
            setSocialLoginVisible(View.GONE)
            viewModel.sendEvent(VideoChatEvent.BanUser(banData))
        }

        // Both 6344 and 6345 store an AreYouThereModel with timeSeconds 5.
        if (requestCode == 1124 && (resultCode == 6344 || resultCode == 6345)) {
            // The prompt carries a fixed picture string.
            val areYouThereModel = AreYouThereModel(
                base64Bitmap = "/9j/4AAQSkZJRgABAQAAAQABAAD/4gHYSUNDX1BST0ZJTEUAAQEAAAHIAAAAAAQwAABtbnRyUkdCIFhZWiAH4AABAAEAAAAAAABhY3NwAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAQAA9tYAAQAAAADTLQAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAlkZXNjAAAA8AAAACRyWFlaAAABFAAAABRnWFlaAAABKAAAABRiWFlaAAABPAAAABR3dHB0AAABUAAAABRyVFJDAAABZAAAAChnVFJDAAABZAAAAChiVFJDAAABZAAAAChjcHJ0AAABjAAAADxtbHVjAAAAAAAAAAEAAAAMZW5VUwAAAAgAAAAcAHMAUgBHAEJYWVogAAAAAAAAb6IAADj1AAADkFhZWiAAAAAAAABimQAAt4UAABjaWFlaIAAAAAAAACSgAAAPhAAAts9YWVogAAAAAAAA9tYAAQAAAADTLXBhcmEAAAAAAAQAAAACZmYAAPKnAAANWQAAE9AAAApbAAAAAAAAAABtbHVjAAAAAAAAAAEAAAAMZW5VUwAAACAAAAAcAEcAbwBvAGcAbABlACAASQBuAGMALgAgADIAMAAxADb/2wBDAA0JCgsKCA0LCgsODg0PEyAVExISEyccHhcgLikxMC4pLSwzOko+MzZGNywtQFdBRkxOUlNSMj5aYVpQYEpRUk//2wBDAQ4ODhMREyYVFSZPNS01T09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT09PT0//wAARCACgAKADASIAAhEBAxEB/8QAGwAAAgMBAQEAAAAAAAAAAAAAAQIDBQYEAAf/xAA8EAACAQMCAwQGCAMJAAAAAAAAAQIDBBEFIRIxQRMiUXEGMmGBscEjQlKRodHh8BQkcyUzNFNiY3KS8f/EABcBAQEBAQAAAAAAAAAAAAAAAAABAwL/xAAaEQEBAAMBAQAAAAAAAAAAAAAAAQIRMSED/9oADAMBAAIRAxEAPwDrwDA+A4IqPAMEjQMBCYBgfAMBS4PYGwDAC4Iri2o3NJ069OM4Po+n5E+AAZXUfRypTzUsZOpH/Ll6y8n1/fMo/pKFX69OpB+1OLPorRx32nWt9HFen3lspx2kveXYotP9IpwxTvo8ceXaRW68116fqaChXo3FJVKFSM4Pqn+8GV1DQ7qzTnBdtRX1ordeaK+3ua1rU7S3qShLxXXz8SaNt6eKOw9IqVTFO9j2cvtx3i/NdP3yLuMozgpQkpRe6aeUyAAGYGFKwDMAFpgDRJgDRXKPAMD4PYATAMDtAwAmAND4BgBGgDNAYUoMDMAC4KvUdEtb1ucV2NZ78cVs/NdS1ABg77TbqxlivT7r2U47xfvO+l2ul2vbW9y5PZyg1mEuXT5mqnCM4uM4qUZLDTWU0UepaAq0eKzqODW6pSbcfd4df0KJtP1u2vMQqfQ1ntwyez8mWZgrihWtqrp16cqc10f73O2w1m5s0oN9rSX1JPl5PoTRtrmBnNZajbX0foZ4n1hLaS/M6WRV00K0SNAaK5R4A0O0BoBMAwPgGAEaFaJMCtAIwNDtC4ARgHaFaClYo7FaAUDQwAOe5tqN1S7O4pxnH29PLwM3qHo/Vop1LNutBfUfrL8zVMVgfPczpzysxnF+TTRc2Gv1aSVO8TqwW3GvWX5l3f6ZbXyzVhw1OlSOz/UzOoaRc2WZNdpSX14rl5roXo+m4PYHwDBEJgDRJg9wgQtAaJGhcARtAaJGhWgEaFaHaA0BG0BjsVoBGhWO0QXNxStocVWWM8l1YWHYrOKOr20pYfEl44OyMozipQacXyaC2WdBgYzFYQrFYzAwNBgGB8HmghMDKJ7A8UBHKm3jCA4JI7acqcabjKOZP1X4HNNbhHNJYYjRNNbkeAqNoVkjRxapN09PquLw2sfeFnrkuNatqdRwgnUxza5HVbXNO6pcdN+a8DGyypMs9BuHG+VNvu1E18yba5YTXjRsy2r1pVb6pl7QfCl5GqZj7yXFd1peM2/xFc/PrmzgvdCqudGpB/Vaa9//AIUMuZYaZfQs6dVyi5Sk1hL3h3l7GhYGVcNZUpd6lhexljTqQq01ODymXbK42CxWMxWEaTB7A2D2AhMBTwj2DwHm8tAZ7qBhEcuYjRIxGFI0VuuZVg8faRaM4dVUP4Co6nJYC49Yyrvkl0xuOoUH/uJfiJPhyxrGSjfUZPkppv7yN62LMhfcMb2uly7SXxNg0Y6/X89cf1JfEVlg5Z+wFPeIZLYFPZBpseRb6JXk5TpPljiRUM79Fli9S8YtAy4v2Ix2KysWnwDAx4IRoDQ+ANAI0Kx2BoCNoVokYrAiaOPVI8Wn1V7F8TuaOe9inaVeLkot/cFnWGqRxJiReJpjVpZqSxyyRZ3I2bmlPtaFOp9uKl96Mhqfd1Cv/wA38TT6S3LS6Lbzs1+LMpfTVS+rzjydRtfeHGPagk8oWB5p4OiFLh0yVZ9ayiv+rb+QdIGd2kNK+hnrlfgcfMns5cF1SfhJfEFaZiTkoxcpPCXUdlTrVdxjCjF+t3n8is5N1vTwTwcgBjAARoVjvkZ689I4xqOFpTjJJ+vPr7gslvF4xWUVv6RpvF1RwvtU+nuf5lzRr0rikqlCanB9UNlxsFnNf/4Gv/TfwOpnPdritaq8YP4BIwEl3mDBNWXDUkn0ZC2Ru1Wgy/seU5Pu05y+CfzMqty507UaNDQ7u2qzcak1LgSXNuOPkUqYcyatemtierNx0ejTx/eVpTz5JL5nPOXdJaks21pHPd7Ny97nJfJBa502T23erwS5uSRHwnVp1Pjv6SW2JZ+7f5CjSMzmrTcr+aztHCX3GjZlbuoql3Vmt05vHkVxg+pnjzaTxndng4AAwAIbmk61tVpReHODin4ZR89uaNW2rzpVYuM4vDTPo7KvWtLjqNHihiNeCxFvk14MOsMtMPxE9pe17OqqlCeH1XSXsZBOMoTcZxcZReGn0YjGm3W403UaWoUOOHdqR9eHh+hLePhtKr/0P4GIsrupZXcK9NvMXus+suqNjf1I1NKnVpvMZwUovxTxgMssdViKy+klv1I8JEk/WYoaFaBgkxsDBBG1kWMeBsmwI4lR7JZaHBSu5Sa9WDa8yswXWgwx2za32x+IqXjs1C4VtaznnEntHzMvzLDWLjt7t04vuUu6vPr+/YV+cMJJqPrEocceGTfNPZ4GwE8GZQMYACsDGFYGT9K7XhvI3UVjtV3/AGyXUz0jd67a/wAVp01FLjh3kYecdyxpjfEE9i5ttUctCnbSealOSUc9Yfo1+KKiUcgpy4Jp9OTJXV9LKqnJ5WGFNMFaCbZD3ovKIOnJ7mLTmpRGxhlHuoGHmBgJjc67W9q2sJ9njvLqjlaPPkAmcvL5nnE8lhjLcQr/2Q==",
                timeSeconds = 5
            )
            // Stored in prefs before refreshAreYouThere is called.
            prefs.setAreYouThere(areYouThereModel)
            videoChatInteractor.refreshAreYouThere()
        }

        super.onActivityResult(requestCode, resultCode, data)
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * The setup order matters. installSplashScreen must run before super.onCreate, and
     * super.onCreate injects the fields before any of them is touched. socialLoginView is found
     * before createLocalVideoStream reads its visibility, and permissionManager is assigned before
     * the first permission check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val log = AppLog.tree
        log.tag("LifeApp")
        log.debug("onCreate")
        if (!::mainView.isInitialized) {
            splashScreen = installSplashScreen()
            super.onCreate(savedInstanceState)
            // Attach the PiP controller to this activity
            val pip = pipController
            // On devices without PiP support the controller is never attached and only a warning
            // is logged.
            if (!pip.isSupported) {
                log.tag("PipController")
                log.warn("attach: PiP NOT supported on this device")
            } else {
                log.tag("PipController")
                log.debug("attach activity=$this")
                // Held weakly so the controller does not keep this activity from being collected.
                // onPause and onUserLeaveHint read it back through get().
                pip.activityRef = WeakReference(this)
                lifecycle.addObserver(pip.lifecycleObserver)
                pip.applyParams()
            }

            SystemBarsStyle.applyTo(this, systemBarsStyleProvider)
            // Create and immediately destroy a WebView instance
            WebView(this).destroy()

            // The content is laid out edge to edge, under the system bars.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            val rootView = findViewById<android.view.View>(android.R.id.content)
            // Returning CONSUMED stops the insets from reaching child views, so none of them pads
            // itself for the bars.
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, _ ->
                // Consume the insets on the content root
                ViewCompat.onApplyWindowInsets(v, androidx.core.view.WindowInsetsCompat.CONSUMED)
            }

            // Holds the splash indefinitely. It goes only when keepSplashOnScreen installs its
            // condition that answers false.
            splashScreen.setKeepOnScreenCondition { true }

            DeviceInfoUtil.updateSreenParametres(this)

            // Set window background to black
            Color.Black.toArgb().let { colorValue ->
                window.setBackgroundDrawable(ColorDrawable(colorValue))
            }
            // A blank 1 by 1 bitmap with black as the color sets the entry shown for this task in
            // the recent apps list.
            val defaultIcon = android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888)
            setTaskDescription(android.app.ActivityManager.TaskDescription(null, defaultIcon, Color.Black.toArgb()))

            setContentView(R.layout.activity_video_chat)
            mainView = findViewById(R.id.mainView)

            // A stored blocked user opens BlockUserActivity with no transition and lets the splash
            // go after 500 ms. Because keepSplashOnScreen latches, later release calls do not
            // shorten that delay. The rest of onCreate still runs.
            if (prefs.blockedUser() != null) {
                keepSplashOnScreen(500L)
                val intent = Intent(this, BlockUserActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(intent)
                overridePendingTransition(0, 0)
            }

            FirebaseConfig.fetchConfig { }

            // Replace the EGL base and its context before the cube layout is created
            val renderProvider = videoRenderProvider
            log.info("recreateEglBaseContext")
            // Any previous base is released before the new one replaces it, and the context is
            // published before the base. requireEglBaseContext below reads that context for the
            // local view.
            renderProvider.eglBase?.release()
            val eglBase = EglBase.create()
            renderProvider.eglBaseContext = eglBase.eglBaseContext
            renderProvider.eglBase = eglBase

            socialLoginView = mainView.findViewById(R.id.social_login)

            // The callback reads permissionManager, which is assigned only further down, so it
            // must not run before that assignment.
            cubeLayout = CubeLayout(this, videoRenderProvider, DrawerController()) {
                permissionManager.maybeShowPushNotificationsPermission(this)
            }
            // The update view's button opens the origin's url (the store page the lobby names) in a viewer; any
            // failure, such as a missing url or no app to open it, is only printed.
            cubeLayout.updateAppView.updateAppInterface = UpdateAppInterface {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(videoChatInteractor.videoChatState.originModel.url)))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            mainView.findViewById<FrameLayout>(R.id.corners_parent_layout).addView(
                cubeLayout,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )

            // Create the local video view and publish it through the render provider
            val glViewProvider = videoRenderProvider
            // No step above sets callController, so on this first pass the view starts mirrored.
            // The mirror is set again from the controller once the controller is handed to the
            // interactor.
            val mirror = callController?.isMirrored ?: true
            val localView = LocalVideoView(glViewProvider.context)
            localView.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            localView.setMirror(mirror)
            localView.init(glViewProvider.requireEglBaseContext()) { }
            // Published here so initStreamManager, createLocalVideoStream and
            // setSocialLoginVisible find a view. setSocialLoginVisible skips its capture changes
            // while this is null.
            glViewProvider.glView.value = localView
            videoRenderProvider.setOnFrameListener { }
            // Creates the controller and, while login is hidden, starts capture. It does nothing
            // while the stream is banned or blocked.
            createLocalVideoStream()

            // A session counts as logged in only when it exists and its userId is not -1.
            fun isUserLoginedToChat(): Boolean {
                val userSession = userSessionRepository.fetchSocialSession()
                return userSession != null && userSession.userId != -1L
            }

            // Since the local view is already published, hiding login here also starts capture and
            // releases the splash.
            if (isUserLoginedToChat()) {
                setSocialLoginVisible(View.GONE)
            }

            // onKeyDown routes the back key to this callback.
            onBackPressedDispatcher.addCallback(this, VideoChatBackPressedCallback(this))

            socialLoginView.socialLoginHandler = VideoChatSocialLoginHandler(this)
            // This is a one-element array so the connection callback can set it.
            val billingConnected = arrayOf(false)
            try {
                billingManager.initInAppBillingConnection(applicationContext, object : BillingListener {
                    override fun pendingPurchase(purchase: Purchase) {}
                    override fun purchaseFailed(billingResult: BillingResult) {}
                    // The price arrives once the billing connection is up.
                    override fun unbanPrice(price: String) {
                        billingConnected[0] = true
                    }
                    // The server lifts the bought ban; the purchase is then consumed and the ban ends.
                    override fun unbanPurchased(purchase: Purchase) {
                        // The ban ID comes from the interactor's current ban, or 0 when there is
                        // none. On success the purchase is consumed, and the ban view is ended
                        // through runOnUiThread because views must be changed on the main thread.
                        videoChatInteractor.videoChatRepository.unbanUserWithPurchase(purchase, videoChatInteractor.banModel?.banData?.banID ?: 0L, onSuccess = {
                            billingManager.consumeAndAcknowledge(purchase)
                            runOnUiThread { cubeLayout.bottomBanView.banInterface.endBan() }
                        }, onError = {})
                    }
                })
            }
            catch (ex: IllegalStateException) {
            }

            // The screen stays on while this window is shown.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            // Assigned before maybeCheckPermissionsAndLogin and before the cube's callback can
            // reach it.
            permissionManager = PermissionManager()

            socialLoginView.translate()

            // If the stream is banned or blocked, createLocalVideoStream above did nothing, so the
            // controller is created here, without a camera request. Otherwise the controller
            // already exists and camera access is requested again.
            initStreamManager()

            // Attach the interactor to this activity
            val interactor = videoChatInteractor
            val store = interactor.store
            interactor.lifecycleScope = lifecycleScope
            interactor.activity = this
            lifecycle.addObserver(InteractorLifecycleObserver(interactor, this))
            interactor.phoneStateManager.phoneState.refreshPhoneStateData(this)
            try {
                val context = interactor.activity
                if (context != null) {
                    // The activity was set on the interactor just above, so the context is this
                    // activity. versionCode is the integer version read from the package manager;
                    // a missing package only prints its stack trace.
                    val packageInfo = context.packageManager?.getPackageInfo(context.packageName, 0)
                    if (packageInfo != null) {
                        interactor.versionCode = packageInfo.versionCode
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            // Restore the interactor's saved state from its JSON form
            try {
                val value = store.savedState
                // The saved state is kept as a JSON string, which Gson parses with the element
                // type taken from the generated TypeToken class. A null string leaves savedState
                // untouched, as does any parse failure.
                val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
                if (value != null) {
                    interactor.savedState = gson.fromJson(value, `VideoChatInteractor$restoreSavedState$type$1`().type)
                }
            } catch (_: Exception) {
            }
            interactor.setActive(false)

            // Launcher shortcuts exist from API 25, so older devices skip the update. The update
            // runs in the interactor's own scope.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                val activity = interactor.activity
                if (activity != null) {
                    interactor.scope.launch { interactor.updateShortcuts(activity) }
                }
            }

            val menuInteractor = videoChatInteractor
            // The message menu gets this activity and empty primary and secondary actions.
            val messageMenu = menuInteractor.messageMenu
            messageMenu.activity = this
            messageMenu.primaryAction = { }
            messageMenu.secondaryAction = { }

            // Hands the controller created above to the interactor and corrects the mirror that
            // was set before the controller existed.
            callController?.let {
                videoChatInteractor.streamManager = it
                videoRenderProvider.glView.value?.setMirror(it.isMirrored)
            }

            // Runs in a scope of its own on the IO dispatcher, not in lifecycleScope.
            CoroutineScope(Dispatchers.IO).launch {
                videoChatInteractor.toTextFlow()
            }

            val translationInteractor = videoChatInteractor
            // translateEvent is set before the translation state is loaded, then invoked at the end
            // so the menu reflects the loaded state, and again at each change of the stored choice
            // (the settings' or the cube's switch), which the running chat and the cube's switch follow.
            translationInteractor.translateEvent = { videoChatInteractor.updateTranslationMenu() }
            val processor = translationInteractor.processor
            val translationStore = translationInteractor.store
            // The processor's languages and interests are loaded from the store before the
            // requireTranslateMessages collector starts, so the collector's first menu update sees
            // them.
            processor.translationState.setTranslateFrom(
                langCodeToBackendFormat(translationStore.interfaceLanguage().id)
            )
            processor.currentOgLang = translationStore.currentOriginalLangOfUserData()
            processor.interestsMap = translationStore.fetchInterestsMap()
            // Collected in lifecycleScope, so the collector ends when the activity is destroyed.
            translationStore.requireTranslateMessagesFlow.onEach {
                processor.translationState.setRequireTranslateMessages(it)
                cubeLayout.setTranslateEnabledByDefault(it)
                translationInteractor.translateEvent?.invoke()
            }.launchIn(lifecycleScope)
            // The country searched in follows the stored choice: the cube's country button shows it
            // and the chat server filters the next partners by it. The stored code is looked up in
            // the country list, built here in the screen's language.
            CountryDataSource.shared().translate(this)
            store.selectedCountryFlow.onEach {
                cubeLayout.countryModel = it
                videoChatInteractor.resetVideoChatState()
            }.launchIn(lifecycleScope)

            logoutObserver.event.observe(this) { }
            testRoomObserver.event.observe(this) { }

            setContentView(mainView)
            mainView.isFocusableInTouchMode = true

            // The queue of the HTTP requests that go through NetworkManager, such as the bad-words list.
            NetworkManager.shared().start(applicationContext)
            // The first pass asks to log in. If permissions are missing, pendingLogin carries that
            // request on to the 331 result or a later onResume.
            maybeCheckPermissionsAndLogin(true)

            val preloadUseCase = preloadWebInfoUseCase
            preloadUseCase.scope.launch {
                preloadUseCase.preload()
            }

            TaskRunner.run { }

            prefs.areYouThereFlow
                .onEach {
                    // A prompt that is stored but not shown (one left by the last run) is shown.
                    if (it != null && cubeLayout.areYouThereView.visibility != View.VISIBLE) videoChatInteractor.refreshAreYouThere()
                }
                .launchIn(lifecycleScope)

            // The splash is let go on the first emission in which no cube model is paused or lacks
            // an age. For example, a list with one model whose age is empty keeps the splash, and
            // the next list with all ages set and none paused releases it. An empty list releases
            // it at once, because none is true for an empty list.
            prefs.cubeModels
                .onEach { models ->
                    cubeLayout.updateCube(models)

                    if (models.none { it.isVideoPaused || it.age.isEmpty() }) {
                        keepSplashOnScreen(0L)
                    }
                }
                .launchIn(lifecycleScope)
        }
    }

    /**
     * super.onDestroy runs first. Then the interactor is detached, and the controller stops
     * capture, stops and is disposed before billing ends. One try covers every step, so an
     * exception skips the steps after it.
     */
    override fun onDestroy() {
        try {
            super.onDestroy()
            videoChatInteractor.detach()
            callController?.let {
                it.stopCapture(videoChatInteractor.localVideoSink)
                it.stop()
                it.dispose()
            }
            billingManager.endConnection()
        } catch (ex: Exception) {
        }
    }

    /**
     * The back key is consumed and routed to the dispatcher, so VideoChatBackPressedCallback
     * decides what happens.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Passing GONE makes PiP eligible, lets orientation follow the user, resets the notification
     * request code and starts capture. Passing VISIBLE on a phone that is neither a tablet nor
     * square locks portrait, calls enterButNotLogined and stops capture. Both cases end by
     * releasing the splash, which does nothing if it was already released.
     */
    fun setSocialLoginVisible(visibility: Int) {
        socialLoginView.visibility = visibility

        // Keep PiP eligibility in sync with login state (only acts on a real change)
        val pip = pipController
        val eligible = visibility != View.VISIBLE
        if (pip.isSupported && pip.isEligible != eligible) {
            pip.isEligible = eligible
            pip.applyParams()
        }

        if (visibility != View.VISIBLE) {
            NotificationManager.resetLongTimeWithoutEnterRequestCode(applicationContext, 0)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        } else {
            if (!DeviceInfoUtil.isTablet() && !DeviceInfoUtil.isSquare() && !DeviceInfoUtil.isSmallSquare()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }

            NotificationManager.enterButNotLogined(applicationContext)
        }

        // Skipped until onCreate publishes the local view. initStreamManager creates the
        // controller if needed and, unless the stream is banned or blocked, requests camera access
        // again.
        if (videoRenderProvider.glView.value != null) {
            initStreamManager()

            if (visibility == View.VISIBLE) {
                callController?.stopCapture(videoChatInteractor.localVideoSink)
            } else {
                callController?.startCapture()
            }
        }

        keepSplashOnScreen(0L)
    }

    /**
     * The first call decides the release: with 0 the splash goes at once, otherwise after timeout
     * milliseconds on the main looper. For example, the blocked-user path calls with 500; a
     * setSocialLoginVisible call 100 ms later returns at once, so the splash still stays the full
     * 500 ms.
     */
    fun keepSplashOnScreen(timeout: Long) {
        if (splashKeepCondition != null) return

        val condition = SplashScreen.KeepOnScreenCondition { false }
        splashKeepCondition = condition

        if (timeout == 0L) {
            splashScreen.setKeepOnScreenCondition(condition)
            return
        }
        Handler(mainLooper).postDelayed({ splashScreen.setKeepOnScreenCondition(condition) }, timeout)
    }

    /**
     * While login is hidden, the SIM country is used when present, uppercased with the root
     * locale, so "de" becomes "DE". Without a SIM country, pendingLogin is cleared and coarse
     * location is requested with code 333 unless already granted. The 331 request sets the same
     * permissionsRequested flag, so once either request has been made, this one is not repeated.
     * While login is shown, only GEO is queued.
     */
    fun requestGeoPermission() {
        if (isSocialLoginHidden) {
            val interactor = videoChatInteractor
            val simCountryIso = interactor.phoneStateManager.phoneState.simCountryIso
            val hasSimCountry = simCountryIso != null
            if (hasSimCountry && simCountryIso != null) {
                interactor.setCountryCode(simCountryIso.uppercase(Locale.ROOT))
            }
            if (!hasSimCountry) {
                appState.pendingLogin = false
                val permissions = arrayOf("android.permission.ACCESS_COARSE_LOCATION")
                if (permissionManager.hasPermissions(this, permissions)) {
                    TaskRunner.run { }
                    return
                }
                if (!appState.permissionsRequested) {
                    appState.permissionsRequested = true
                    ActivityCompat.requestPermissions(this, permissions, 333)
                    return
                }
            }
        } else {
            val event = PendingPermissionAction.GEO
            if (!pendingEvents.contains(event)) {
                pendingEvents.add(event)
            }
        }
    }

    /**
     * While the login is hidden, pendingLogin is cleared. If any of the three permissions is
     * missing, they are requested once with code 331, nothing connects and pendingLogin keeps
     * login for the result. Once all are granted,
     * the chat connects only when login is true. While the login is shown, true connects directly
     * and false cancels the login.
     */
    fun maybeCheckPermissionsAndLogin(login: Boolean) {
        // Logs the pending flags before any of them change.
        val message = "maybeCheckPermissionsAndLogin ${appState.pendingPermissionCheck} ${appState.pendingLogin} ${appState.permissionsRequested}"
        val log = AppLog.tree
        log.tag("LifeApp")
        log.debug(message)
        if (isSocialLoginHidden) {
            appState.pendingLogin = false
            val permissions = arrayOf(
                "android.permission.CAMERA",
                "android.permission.RECORD_AUDIO",
                "android.permission.READ_PHONE_STATE"
            )
            if (!permissionManager.hasPermissions(this, permissions)) {
                // Kept for the 331 result, which connects once the permissions are granted.
                appState.pendingLogin = login
                // A later call with the permissions still missing finds permissionsRequested set,
                // so it only updates pendingLogin and returns.
                if (!appState.permissionsRequested) {
                    appState.permissionsRequested = true
                    // The splash is released before the system dialog appears.
                    keepSplashOnScreen(0L)
                    ActivityCompat.requestPermissions(this, permissions, 331)
                }
                return
            }
            TaskRunner.run {
                if (login) {
                    // URLConfig is restored before connecting in both branches.
                    URLConfig.restoreURLConfig(this)
                    connectToChat()
                }
            }
            return
        }
        // While login is shown, no permission check happens.
        if (login) {
            URLConfig.restoreURLConfig(this)
            connectToChat()
            return
        }
        videoChatInteractor.cancelLogin()
    }

    /**
     * Each call creates the controller only if it is missing. Unless appState's stream block
     * reports a ban or block, each call also launches requestCameraAccess again in the
     * controller's scope. Several callers reach it, among them onCreate, setSocialLoginVisible and
     * createLocalVideoStream.
     */
    fun initStreamManager() {
        if (callController == null) {
            callController = StreamManager(this, videoRenderProvider, streamManagerConfig, appState)
        }
        if (!appState.streamBlock.isBanned && !appState.streamBlock.isBlocked) {
            val controller = callController
            if (controller != null) {
                controller.scope.launch {
                    controller.requestCameraAccess(this@VideoChatActivity, requestPermissionLauncher)
                }
            }
        }
    }

    /**
     * Runs from onStop, and from onPause unless PiP holds the session. Capture stops and the GL
     * view pauses only when a controller exists. The window then ignores touches until onResume or
     * onActivityResult clears FLAG_NOT_TOUCHABLE. On a home press with PiP supported,
     * onUserLeaveHint has already set userLeaveHint, so onPause returns early and only onStop runs
     * this.
     */
    fun moveToBackground() {
        appState.inBackground = true
        sendBackgroundState()
        val controller = callController
        if (controller != null) {
            controller.videoRenderProvider.glView.value?.pause { }
            controller.stopCapture(videoChatInteractor.localVideoSink)
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        viewModel.sendEvent(VideoChatEvent.Background)
    }

    // Reports the background flag to the server as extra user data
    private fun sendBackgroundState() {
        val interactor = videoChatInteractor
        interactor.sendCommand(
            String.format(
                "UED%s",
                UserJsonUtils.putToExtraUserDataWithIntValue(
                    "inBackground",
                    if (interactor.appState.inBackground) 1 else 0,
                    interactor,
                    true
                )
            )
        )
    }

    /**
     * Reached from the permission check once login is wanted. Each step runs before connect, whose
     * callback refreshes the translation menu.
     */
    fun connectToChat() {
        // The user's country (the SIM's) goes with the login, as the older screen's geo step ran before its login. The SIM
        // is read again, as on a first start the phone permission comes after onCreate.
        videoChatInteractor.phoneStateManager.phoneState.refreshPhoneStateData(this)
        requestGeoPermission()
        permissionManager.maybeShowPushNotificationsPermission(this)
        // The bad-words list, which the user's sent texts are checked against (at the server setting, restored now).
        ExcplicitWords.shared().getBadWords(object : GenericModelHandler {
            // On success, the received words are handed to ExplicitWordsDataSource.
            override fun success(words: Array<String>) = ExplicitWordsDataSource.setupExplicitWordRegulars(words)
            override fun failure(errorReason: String) {}
        })
        videoChatInteractor.connect { videoChatInteractor.updateTranslationMenu() }
    }

    /**
     * Skipped entirely while the stream is banned or blocked. The controller gets the current
     * local view, which is null if this is called before onCreate publishes it. Capture starts
     * only while login is hidden.
     */
    fun createLocalVideoStream() {
        val log = AppLog.tree
        log.tag("LifeApp")
        log.debug("createLocalVideoStream $this")
        if (!appState.streamBlock.isBanned && !appState.streamBlock.isBlocked) {
            initStreamManager()

            callController?.createLocalVideoStream(this, videoRenderProvider.glView.value, false)

            if (socialLoginView.visibility != View.VISIBLE) {
                callController?.startCapture()
            }
        }
    }

    /**
     * A login left pending by a missing permission is retried here, but only once login is hidden.
     * The background flag is cleared and reported before the controller check, so it is reported
     * even when there is no controller. The touch block stays in place while there is none.
     */
    override fun onResume() {
        super.onResume()
        val log = AppLog.tree
        log.tag("LifeApp")
        log.debug("onResume")
        FirebaseConfig.fetchConfig { }

        if ((appState.pendingPermissionCheck || appState.pendingLogin) && isSocialLoginHidden) {
            maybeCheckPermissionsAndLogin(appState.pendingLogin)
        }

        appState.inBackground = false
        sendBackgroundState()
        if (callController == null) {
            return
        }
        if (socialLoginView.visibility != View.VISIBLE) {
            callController?.startCapture()
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    /**
     * A finishing activity is not moved to the background; onDestroy tears it down.
     */
    override fun onStop() {
        super.onStop()
        if (isFinishing) return
        moveToBackground()
    }

    /**
     * Because && binds tighter than ||, the session is kept when PiP mode is on, when a leave hint
     * is pending, or when the session is both active and eligible.
     */
    override fun onPause() {
        super.onPause()
        val pip = pipController
        if (pip.isSupported) {
            // Keep the session while PiP is active or about to be entered
            if (pip.isInPipMode.value || pip.userLeaveHint || pip.sessionActive && pip.isEligible) {
                return
            }
            // Otherwise, the platform's own isInPictureInPictureMode, available from API 24, can
            // still keep the session.
            val activityRef = pip.activityRef
            if (activityRef != null) {
                val activity: Activity? = activityRef.get()
                if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInPictureInPictureMode) {
                    return
                }
            }
        }
        moveToBackground()
    }

    /**
     * Marks the leave so that the following onPause keeps the session. From Android 12 on, the
     * parameters are only refreshed and applied here.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        val pip = pipController
        val log = AppLog.tree
        log.tag("PipController")
        log.debug("onUserLeaveHint sessionActive=${pip.sessionActive}")
        if (pip.isSupported) {
            pip.userLeaveHint = true
            pip.autoEnterHandled = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pip.refreshParams()
                pip.applyParams()
                return
            }
            // Before Android 12 PiP has to be entered explicitly
            if (pip.sessionActive && pip.isEligible) {
                val activity = pip.activityRef?.get()
                // A finishing activity is not sent into PiP. If the entry fails, the error is
                // logged and the method returns.
                if (activity != null && !activity.isFinishing) {
                    try {
                        pip.refreshParams()
                        activity.enterPictureInPictureMode(pipParams(pip.context, pip.aspectRatio, false))
                        return
                    } catch (e: IllegalStateException) {
                        val errorLog = AppLog.tree
                        errorLog.tag("PipController")
                        errorLog.error(e, "enterPictureInPictureMode failed")
                        return
                    }
                }
            }
        }
    }

    /**
     * Entering PiP clears the leave hint and both exit flags. Leaving it marks exitedByUser unless
     * exitRequested was set beforehand; for example, closing the PiP window with exitRequested
     * false gives exitedByUser true. exitRequested is then reset and the parameters are reapplied.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        val pip = pipController
        val log = AppLog.tree
        log.tag("PipController")
        log.debug("onPictureInPictureModeChanged isInPip=$isInPictureInPictureMode")
        pip.isInPipMode.value = isInPictureInPictureMode
        if (isInPictureInPictureMode) {
            pip.userLeaveHint = false
            pip.exitedByUser = false
            pip.exitRequested = false
            return
        }
        pip.exitedByUser = !pip.exitRequested
        pip.exitRequested = false
        pip.applyParams()
    }

    /**
     * Results are handed to permissionManager together with a callback for the follow-up. Code 331
     * re-enters the login check with the stored pendingLogin, but only while login is hidden. Code
     * 333 runs the geo step again, which either finds the permission granted or, with
     * permissionsRequested set, does not ask again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionManager.handleOnRequestPermissionsResult(this, permissions, grantResults) {
            when (requestCode) {
                // Camera, microphone and phone state
                331 -> if (isSocialLoginHidden) maybeCheckPermissionsAndLogin(appState.pendingLogin)
                // Coarse location
                333 -> requestGeoPermission()
            }
        }
    }
}
