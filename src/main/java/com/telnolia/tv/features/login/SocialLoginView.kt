package com.telnolia.tv.features.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.isVisible
import androidx.media3.common.util.UnstableApi
import com.chat.api.domain.model.SocialSession
import com.telnolia.tv.core.ui.OnlineUsersView
import theme.NavHostWithVectorsOverlay

@UnstableApi
class SocialLoginView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built on first access, which happens during the first composition of the content below.
     */
    private val onlineUsersView: OnlineUsersView by lazy {
        createOnlineUsersView(context)
    }

    interface SocialLoginHandler {
        fun onNeedRelogin(social: SocialSession)

        fun onUserAgreementClicked()
    }

    /**
     * Read when each callback fires, so it can be set after construction. While null, relogin and
     * agreement clicks are dropped.
     */
    var socialLoginHandler: SocialLoginHandler? = null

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
                        isLoginViewVisible = this@apply.isVisible,
                    )
                })
            }
        }
        // The Compose content fills the whole frame.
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
        private fun createOnlineUsersView(context: Context): OnlineUsersView {
            return OnlineUsersView(context).apply {
                shouldAnimate = true
                initViews()
            }
        }
    }
}
