/*
 * Receives the alarms set by NotificationManager and posts the notification carried in the intent.
 * It then schedules the next reminder of the same kind, so each visit reminder keeps recurring.
 */
package com.telnolia.tv.core.android.notifications

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.telnolia.tv.core.android.locale.LocaleManager

class LocalNotificationPublisher : BroadcastReceiver() {
    companion object {
        var NOTIFICATION_ID = "notificatonMessageId"
        var NOTIFICATION = "notification"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        val notification = intent!!.getParcelableExtra<Notification>(NOTIFICATION)
        // The id defaults to 0 when missing. It is the same request code the alarm was scheduled
        // with, so posting replaces an earlier notification of that kind.
        val id = intent.getIntExtra(NOTIFICATION_ID, 0)

        if (notification != null) {
            val notificationManager = context?.let { NotificationManagerCompat.from(it) }
            notificationManager?.notify(id, notification)

            if (context != null) {
                // The period is read before the reset stores period + 1, so each firing moves one
                // step along the 7, 5, 3 day sequence.
                if (id == NotificationManager.longTimeWithoutEnterRequestCode) {
                    NotificationManager.resetLongTimeWithoutEnterRequestCode(
                        context,
                        LocaleManager.shared().getNotifiactionPeriod(context)
                    )
                } else if (id == NotificationManager.enterButNotLoginedRequestCode) {
                    NotificationManager.enterButNotLogined(context)
                }
            }
        }
    }
}
