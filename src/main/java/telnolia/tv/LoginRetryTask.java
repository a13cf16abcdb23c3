/*
 * Asks the user interactor to log in again; LoginHandler.UserLoginFail runs it from a delayed
 * timer.
 */
package telnolia.tv;

import java.util.TimerTask;

class LoginRetryTask extends TimerTask
{

    final LoginHandler handler;

    LoginRetryTask(LoginHandler loginHandler) {
        this.handler = loginHandler;
    }

    @Override
    public void run() {
        handler.chatFragment.userInteractor.relogin();
    }
}
