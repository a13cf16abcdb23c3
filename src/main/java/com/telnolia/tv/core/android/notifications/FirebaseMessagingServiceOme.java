/*
 * Turns each incoming Firebase push message into a local notification that opens the main screen
 * when tapped. onMessageReceived reads the notification body and hands it to sendNotification,
 * which builds and posts the notification. Every post uses notification id 0, so a new message
 * replaces the previous one instead of stacking.
 */
package com.telnolia.tv.core.android.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FirebaseMessagingServiceOme extends FirebaseMessagingService {
    private static final String TAG = "logapp1";

    /**
     * Builds a notification whose title comes from a string resource and whose text is the given
     * body. Its channel id is that same string with the package name appended, and it plays the
     * default notification sound and disappears when tapped.
     */
    private void sendNotification(String str) {
        // The main screen, by name
        Intent intent = new Intent().setClassName(this, "com.telnolia.tv.VideoChatActivity");
        // If VideoChatActivity is already in the task, the activities above it are cleared instead
        // of a second copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with the same intent means later calls reuse one PendingIntent slot.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, 67108864);
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder sound = new NotificationCompat.Builder(this, getString(2131886366) + getPackageName()).setContentTitle(getString(2131886366)).setContentText(str).setAutoCancel(true).setSound(defaultUri);
        sound.setColor(getResources().getColor(2131100444));
        sound.setContentIntent(activity);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(0, sound.build());
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // getNotification() returns null for data-only messages. The resulting exception is caught
        // and logged, so such messages post nothing and do not crash the service.
        try {
            sendNotification(remoteMessage.getNotification().getBody());
        } catch (Exception e) {
            Log.e(TAG, "Could not post notification for message", e);
        }
    }

    /**
     * Only defers to the superclass, so the new token is neither stored nor sent anywhere here.
     */
    @Override
    public void onNewToken(@NonNull String str) {
        super.onNewToken(str);
    }
}
