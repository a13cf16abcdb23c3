/*
 * A one-shot TimerTask scheduled by startRefreshCredentialsTimer; when it fires on the timer
 * thread, it moves to the UI thread and sends GTC{} through the worker's sendText.
 */
package com.telbelia.ws;

import com.utils.ThreadUtils;

import java.util.TimerTask;

class MessagingWebSocketOkHttpWorker$2 extends TimerTask {
    final MessagingWebSocketOkHttpWorker worker;

    private void requestCredentials() {
        this.worker.sendText("GTC{}");
    }

    public MessagingWebSocketOkHttpWorker$2(MessagingWebSocketOkHttpWorker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                MessagingWebSocketOkHttpWorker$2.this.requestCredentials();
            }
        });
    }
}
