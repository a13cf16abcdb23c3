package videochat

import android.view.View
import com.lanritia.BanModel
import com.lanritia.VideoChatInteractor
import com.telnolia.tv.VideoChatActivity
import com.utils.ThreadUtils

/**
 * The lobby login's outcomes on the main screen. A ban, a required update and a failure lock the
 * cube on its start page; a required update hides the social login over it; a failure shows the
 * error and logs in again; a required social login shows the login.
 */
class LoginHandler(private val activity: VideoChatActivity) : VideoChatInteractor.UserLoginHandler {
    private val cube get() = activity.cubeLayout

    override fun onUserLoginSuccessWithUpdateView() = ThreadUtils.runOnUiThread {
        activity.setSocialLoginVisible(View.GONE)
        cube.lockPaging()
        cube.updateAppView.visibility = View.VISIBLE
    }

    override fun onUserLoginFail(error: String, socialLoginState: Int) = ThreadUtils.runOnUiThread {
        cube.lockPaging()
        cube.showConnectionError(error)
        activity.videoChatInteractor.reloginWithTimer()
    }

    override fun onUserLoginShowLoginView(online: Long) = ThreadUtils.runOnUiThread {
        activity.setSocialLoginVisible(View.VISIBLE)
    }

    override fun onUserLoginSuccessWithBan(banModel: BanModel) = ThreadUtils.runOnUiThread {
        activity.videoChatInteractor.banModel = banModel
        cube.showBan(banModel)
        activity.videoChatInteractor.stopDialog()
        cube.lockPaging()
    }
}
