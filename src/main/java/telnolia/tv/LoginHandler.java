/*
 * Handles the outcomes of UserInteractor.login and relogin by setting the cube's paging and
 * screens. Success unlocks paging and clears errors. A ban, a required update or a failure each
 * lock paging and force page 0, and the ban and update cases show their own screens. Failure also
 * queues another relogin, so each reported failure leads to a new attempt.
 */
package telnolia.tv;

import android.util.Log;

import com.lanritia.UserInteractor;
import com.model.banModel.BanModel;
import com.utils.AppsFlyerLibUtils;

import java.util.Timer;
import java.util.TimerTask;

class LoginHandler implements UserInteractor.UserLoginHandler
{
    private static final String TAG = "TALLADEX MAIN";

    final VideoChatFragment chatFragment;

    LoginHandler(VideoChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void UserLoginSuccess(String testorvalStr) {
        Log.d(TAG, "UserLoginSuccess:");

        // Paging is enabled and unblocked, the reverse of the locked state set in defineOutlets
        // and by the other outcomes.
        chatFragment.cubeFragment.cube.setPagingEnabled(true);
        chatFragment.cubeFragment.cube.setPagingBlocked(false);
        chatFragment.cubeFragment.hideErrors();

        // Any exception from the revenue update is ignored; the UI changes above are already
        // applied.
        try {
            AppsFlyerLibUtils.updateRevenueByContryCode(chatFragment.userInteractor.selfUserCountry.countryCode);
        }
        catch (Exception ignored){
        }

    }

    @Override
    public void UserLoginSuccessWithBan(BanModel banModel) {
        // showBanView stores the ban model on the interactor so the unban purchase can read its
        // ban ID.
        chatFragment.showBanView(banModel);
        chatFragment.cubeFragment.cube.setPagingEnabled(false);
        chatFragment.cubeFragment.cube.setPagingBlocked(true);
        chatFragment.cubeFragment.forceScrollToPage(0);
        chatFragment.cubeFragment.hideErrors();
    }

    @Override
    public void UserLoginSuccessWithUpdateView() {
        chatFragment.cubeFragment.showUpdateScreen();
        chatFragment.cubeFragment.cube.setPagingEnabled(false);
        chatFragment.cubeFragment.cube.setPagingBlocked(true);
        chatFragment.cubeFragment.forceScrollToPage(0);
        chatFragment.cubeFragment.hideErrors();
        // This outcome, unlike a ban, also leaves a persistent error text on screen.
        chatFragment.cubeFragment.showErrorTextWithInfinityTime(chatFragment.getString(R.string.challenge_app_update_required_dialog_title));
    }

    @Override
    public void UserLoginFail(String error) {
        chatFragment.cubeFragment.showError(error);
        chatFragment.cubeFragment.cube.setPagingEnabled(false);
        chatFragment.cubeFragment.cube.setPagingBlocked(true);
        chatFragment.cubeFragment.forceScrollToPage(0);
        // Each failure schedules another relogin 200 ms later on a new Timer, which ends after it.
        final Timer timer = new Timer();
        final LoginRetryTask retryTask = new LoginRetryTask(this);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    retryTask.run();
                } finally {
                    timer.cancel();
                }
            }
        }, 200);
    }

    @Override
    public void UserLoginClosed() {
        // Closing only returns to page 0; the paging flags stay as they were.
        chatFragment.cubeFragment.forceScrollToPage(0);
    }
}
