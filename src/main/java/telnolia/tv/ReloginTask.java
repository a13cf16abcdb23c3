/*
 * Asks the user interactor to log in again; InteractorHandler.error runs it 200 ms after an error.
 */
package telnolia.tv;

import java.util.TimerTask;

class ReloginTask extends TimerTask
{

    final InteractorHandler handler;

    ReloginTask(InteractorHandler interactorHandler) {
        this.handler = interactorHandler;
    }

    @Override
    public void run() {
        handler.chatFragment.userInteractor.relogin();
    }
}
