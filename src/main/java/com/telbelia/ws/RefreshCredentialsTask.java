/*
 * One-shot timer task: when the refresh delay expires, it posts to the UI thread a GTC request
 * sent through the worker's sendText.
 */
package com.telbelia.ws;

import com.utils.ThreadUtils;

import java.util.TimerTask;

class RefreshCredentialsTask extends TimerTask {
    final MessagingWebSocketWorker messagingWorker;

    public RefreshCredentialsTask(MessagingWebSocketWorker messagingWorker) {
        super();
        this.messagingWorker = messagingWorker;
    }

    private void sendRefresh() {
        messagingWorker.sendText("GTC{}");
    }

    @Override
    public void run() {
        ThreadUtils.runOnUiThread(this::sendRefresh);
    }
}
