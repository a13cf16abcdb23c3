package screen

import android.view.View
import com.chat.api.domain.model.SocialSession
import com.telnolia.tv.VideoChatActivity
import com.telnolia.tv.features.login.SocialLoginView

/**
 * The social login's answers to the main screen: a completed login hides the login and connects
 * to the chat once its permissions are granted. The user agreement opens in the login's own drawer.
 */
class VideoChatSocialLoginHandler(private val activity: VideoChatActivity) : SocialLoginView.SocialLoginHandler {
    override fun onNeedRelogin(social: SocialSession) {
        activity.setSocialLoginVisible(View.GONE)
        activity.maybeCheckPermissionsAndLogin(true)
    }

    override fun onUserAgreementClicked() {
    }
}
