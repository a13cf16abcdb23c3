/*
 * Builds a vertical login screen in Compose that hosts classic Android views: an online-users
 * counter, three bordered provider buttons and a bottom status bar. Each of these views lives in a
 * lazy property, so the same instance is both embedded by an AndroidView factory and driven by the
 * public methods. setOnline accepts a count only while the counter reads zero, then arms a
 * two-second Timer whose task launches a coroutine on the main scope that zeroes the counter
 * again. showBottomStatus shows a message and clears it later, guarded by a generation counter.
 * Detaching from the window cancels the timer and the running coroutines.
 */
package com.ui.view.socialLogin

import telnolia.tv.R
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import androidx.media3.common.util.UnstableApi

import com.ui.buttons.BorderedButtonLayout
import com.ui.view.OnlineUsersView
import com.ui.view.bottomStatus.BottomStatusLayout
import com.utils.ThreadUtils

import java.util.Timer

import kotlin.concurrent.timerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import login.SocialLoginHandler

@UnstableApi
class SocialLoginView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs, 0) {

    /**
     * Lazy, so the view is built on first use; that happens either in setOnline or in the
     * AndroidView factory below, and both then share the same instance.
     */
    private val onlineUsersView by lazy {
        OnlineUsersView(context, null)
    }

    private val loginButtonFB by lazy {
        BorderedButtonLayout(context, null).apply {
            borderBrush = SolidColor(
                Color(ContextCompat.getColor(context, R.color.facebook_blue))
            )
        }
    }
    private val loginButtonGoogle by lazy {
        BorderedButtonLayout(context, null).apply {
            borderBrush = SolidColor(
                Color(ContextCompat.getColor(context, R.color.text_color))
            )
        }
    }
    private val loginButtonVK by lazy {
        BorderedButtonLayout(context, null).apply {
            borderBrush = SolidColor(
                Color(ContextCompat.getColor(context, R.color.vk_blue))
            )
        }
    }
    private var timer: Timer? = null
    private var job: Job? = null
    private val bottomStatusLayout by lazy {
        BottomStatusLayout(context, null)
    }
    /**
     * Increases on every showBottomStatus call, so a delayed clear can tell whether it still
     * belongs to the newest message.
     */
    private var statusGeneration = 0

    var socialLoginHandler: SocialLoginHandler? = null

    /**
     * SupervisorJob keeps one failing child from cancelling the others, and Main.immediate runs a
     * launch at once when the caller is already on the main thread.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    init {
        val rootView = ComposeView(context).apply {
            setContent {
                Column(modifier = Modifier.fillMaxSize()
                ) {
                    // Each factory hands back the held instance rather than a new view, which is
                    // what lets methods outside composition update what is on screen.
                    AndroidView(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .height(120.adp),
                        factory = {
                            onlineUsersView
                        })
                    Spacer(modifier = Modifier.height(60.adp))
                    AndroidView(
                        factory = {
                        loginButtonFB
                    }, modifier = Modifier
                            .fillMaxWidth()
                            .height(50.adp)
                            .zIndex(1f))
                    Spacer(modifier = Modifier.height(15.adp))
                    AndroidView(
                        factory = {
                            loginButtonGoogle
                        }, modifier = Modifier
                            .fillMaxWidth()
                            .height(50.adp)
                            .zIndex(1f))
                    Spacer(modifier = Modifier.height(15.adp))
                    AndroidView(
                        factory = {
                            loginButtonVK
                        }, modifier = Modifier
                            .fillMaxWidth()
                            .height(50.adp)
                            .zIndex(1f))
                    Spacer(modifier = Modifier.height(15.adp))
                    AndroidView(
                        factory = {
                            bottomStatusLayout
                        }, modifier = Modifier
                            .fillMaxWidth()
                            .height(64.adp)
                            .zIndex(1f))
                }
            }
        }
        addView(rootView,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            ))

        // Runs once at construction, so button labels come from the resources current at that
        // moment.
        setupLoginButtons()
    }

    fun setOnline(count: Long) {
        // A zero count is ignored, and a new count is only taken while the counter reads zero,
        // i.e. before the first count or after restartTimer has reset it.
        if (count != 0L && onlineUsersView.currentOnline == 0L) {
            onlineUsersView.setOnline(count)
            restartTimer()
        }
    }

    fun restartTimer() {
        // A cancelled java.util.Timer cannot schedule again, so the old one is cancelled and
        // purged and a fresh Timer is created for every restart.
        timer?.cancel()
        timer?.purge()
        timer = null
        timer = Timer()
        // The task runs on the Timer's own thread, so the view update is launched into the main
        // scope; cancelling the previous job keeps two zeroing loops from overlapping.
        timer?.schedule(timerTask {
            job?.cancel()
            job = scope.launch {
                // Five zeroing calls 100 ms apart: with the 2000 ms delay, the last one lands
                // about 2500 ms after restartTimer.
                repeat(5) {
                    delay(100)
                    onlineUsersView.setOnline(0)
                }
            }
        }, 2000L)
    }

    // The button prefix is capitalized before the provider name is appended
    fun setupLoginButtons() {
        loginButtonFB.setupText("${resources.getString(R.string.continue_with).replaceFirstChar { it.titlecase() }} Facebook")
        loginButtonVK.setupText("${resources.getString(R.string.continue_with).replaceFirstChar { it.titlecase() }} VKontakte")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timer?.cancel()
        timer = null
        // Only the children are cancelled, so the SupervisorJob stays active and the scope can
        // launch again if the view is attached later.
        scope.coroutineContext[Job]?.children?.forEach {
            it.cancel()
        }
    }

    fun showBottomStatus(message: String) {
        bottomStatusLayout.showStatus(message)
        // The message is cleared 4000 ms later by showing an empty string, unless a newer message
        // was shown in the meantime.
        val generation = ++statusGeneration
        // Example: message A takes generation 1, and message B shown one second later takes
        // generation 2; at 4 s A's callback sees 1 != 2 and does nothing, and at 5 s B's callback
        // clears the bar.
        ThreadUtils.runOnUiThreadWithDelay({
            if (generation == statusGeneration) {
                bottomStatusLayout.showStatus("")
            }
        }, 4000)
    }
}
