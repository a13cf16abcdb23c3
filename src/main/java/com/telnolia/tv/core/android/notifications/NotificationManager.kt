/*
 * Schedules local reminder notifications through AlarmManager and creates the channel they use.
 * Each reminder kind has a fixed request code that keys both its alarm broadcast and its tap
 * intent, so scheduling a kind again replaces its pending alarm. The time helpers return a delay
 * in milliseconds from now. When the alarm fires, LocalNotificationPublisher posts the prebuilt
 * notification and calls back here to schedule the next one.
 */
package com.telnolia.tv.core.android.notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.media.RingtoneManager
import android.os.Build
import android.os.SystemClock

import androidx.core.app.NotificationCompat

import com.telnolia.tv.R
import com.telnolia.tv.core.android.locale.LocaleManager

import java.util.Calendar

object NotificationManager {
    val debugMode = false
    val TAG = "NotificationManager"

    /**
     * Filled by createDefaultChannel at startup and read whenever a notification is built.
     */
    var CHANNEL_ID = ""

    val enterButNotLoginedRequestCode = 10001
    val longTimeWithoutEnterRequestCode= 10002
    val pendingPurchaseRequestCode= 10003
    /**
     * Runs when a not-logged-in reminder fires. It clears both visit reminders and queues another
     * one 1 to 3 days ahead, so it repeats until cancelled.
     */
    fun enterButNotLogined(context: Context) {
        cancelScheduledNotification(context, longTimeWithoutEnterRequestCode)
        cancelScheduledNotification(context, enterButNotLoginedRequestCode)

        scheduleNotification(context, timeForEnterButNotLogined(), enterButNotLoginedRequestCode)
    }

    /**
     * oldPeriod 0 gives 7 days, 1 gives 5 and anything else 3. The period is then stored one
     * higher, so successive firings go 7, 5, 3, 3 days.
     */
    fun resetLongTimeWithoutEnterRequestCode(context: Context, oldPeriod: Int) {
        cancelScheduledNotification(context, longTimeWithoutEnterRequestCode)
        cancelScheduledNotification(context, enterButNotLoginedRequestCode)

        LocaleManager.shared().setNotifiactionPeriod(context, oldPeriod + 1)
        scheduleNotification(context, timeForLongTimeWithoutEnter(oldPeriod), longTimeWithoutEnterRequestCode)
    }

    fun schedulePendingPurchase(context: Context) {
        cancelScheduledNotification(context, pendingPurchaseRequestCode)
        scheduleNotification(context, timeForPendingPurchase(), pendingPurchaseRequestCode)
    }

    /**
     * The notification is built now and stored in the broadcast intent. The alarm only delivers it
     * once time milliseconds of elapsed realtime have passed, a clock that keeps counting during
     * sleep.
     */
    fun scheduleNotification(context: Context, time: Long, requestCode: Int) {
        val taskIds = 0..3
        // The range 0..3 is inclusive, so each key list must hold at least four entries. Keys are
        // resolved to string resources by name at runtime.
        val notificationRandomId = taskIds.random()
        val title: String
        val message: String

        if (requestCode == enterButNotLoginedRequestCode) {
            title = context.getString(context.resources.getIdentifier(LocaleManager.shared().keysForPushWhenNotLoginedTitles[notificationRandomId], "string", context.applicationContext.packageName))
            message = context.getString(context.resources.getIdentifier(LocaleManager.shared().keysForPushWhenNotLoginedSubtitles[notificationRandomId], "string", context.applicationContext.packageName))
        } else if (requestCode == longTimeWithoutEnterRequestCode) {
            title = context.getString(context.resources.getIdentifier(LocaleManager.shared().keysForPushWhenNotToLongEnteredTitles[notificationRandomId], "string", context.applicationContext.packageName))
            message = context.getString(context.resources.getIdentifier(LocaleManager.shared().keysForPushWhenNotToLongEnteredSubtitles[notificationRandomId], "string", context.applicationContext.packageName))
        } else {
            title = context.getString(R.string.app_name)
            message = context.getString(R.string.notification_message)
        }

        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.notification_icon)
            .setLargeIcon((context.resources.getDrawable(R.drawable.ic_launcher) as BitmapDrawable).bitmap)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // The main screen, by name
        val resultIntent = Intent().setClassName(context, "com.telnolia.tv.VideoChatActivity")
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        val pending = PendingIntent.getActivity(
            context,
            requestCode,
            resultIntent,
            PendingIntent.FLAG_IMMUTABLE)
        builder.setContentIntent(pending)

        val notification = builder.build()
        val notificationIntent = Intent(context, LocalNotificationPublisher::class.java)
        notificationIntent.putExtra(LocalNotificationPublisher.NOTIFICATION_ID, requestCode)
        notificationIntent.putExtra(LocalNotificationPublisher.NOTIFICATION, notification)
        // If a PendingIntent for this request code already exists, FLAG_UPDATE_CURRENT replaces
        // its extras, so the newest notification is the one delivered.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val futureInMillis = SystemClock.elapsedRealtime() + time
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Indexed assignment calls AlarmManager.set(type, triggerAt, operation). Setting an alarm
        // with an equal PendingIntent replaces the earlier one, and WAKEUP wakes the device when
        // it is due.
        alarmManager[AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis] = pendingIntent
    }

    /**
     * Moves 1 to 3 days ahead, sets the hour to a random value from 19 to 22 and keeps the current
     * minutes. For example, at 10:15 with 2 days and hour 20 the delay is 2 days 10 hours.
     */
    fun timeForEnterButNotLogined(): Long {
        val currentTime = System.currentTimeMillis()
        val hours = 19..22
        val randomHour = hours.random()
        val days = (1..3).random()

        val calendar = Calendar.getInstance()
        if (debugMode) {
            calendar.add(Calendar.SECOND, 3 * days)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, days)
            calendar[Calendar.HOUR_OF_DAY] = randomHour
        }
        return calendar.timeInMillis - currentTime
    }

    /**
     * Uses a fixed day count per period and a random evening hour. For example, period 1 at 08:30
     * with hour 21 gives 5 days 13 hours. In debugMode the count is in minutes.
     */
    fun timeForLongTimeWithoutEnter(oldPeriod: Int): Long {
        val hours = 19..22
        val randomHour = hours.random()
        val days: Int
        if (oldPeriod == 0) {
            days = 7
        } else if (oldPeriod == 1) {
            days = 5
        } else {
            days = 3
        }

        val currentTime = System.currentTimeMillis()
        val calendar = Calendar.getInstance()
        if (debugMode) {
            calendar.add(Calendar.MINUTE, days)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, days)
            calendar[Calendar.HOUR_OF_DAY] = randomHour
        }

        return calendar.timeInMillis - currentTime
    }

    fun timeForPendingPurchase(): Long {
        val currentTime = System.currentTimeMillis()

        val calendar = Calendar.getInstance()
        if (debugMode) {
            calendar.add(Calendar.SECOND, 3)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            // Clamps tomorrow's hour to 12..21 and keeps the minutes. A request at 08:40 fires
            // tomorrow at 12:40, and one at 23:05 fires tomorrow at 21:05.
            val hour = Math.max(12, calendar[Calendar.HOUR_OF_DAY])
            calendar[Calendar.HOUR_OF_DAY] = Math.min(21, hour)
        }
        return calendar.timeInMillis - currentTime
    }

    fun cancelScheduledNotification(context: Context, requestCode: Int) {
        val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val notificationIntent = Intent(context, LocalNotificationPublisher::class.java)
        // PendingIntent matching ignores extras, so the same component and request code are enough
        // for cancel to find the scheduled alarm.
        val pendingIntent = PendingIntent.getBroadcast(
            context,
            requestCode,
            notificationIntent,
            PendingIntent.FLAG_IMMUTABLE
        )
        manager.cancel(pendingIntent)
    }

    fun createDefaultChannel(context: Context) {
        // The id gets the package name appended and is set on every API level, while the channel
        // itself is only created from Android O.
        CHANNEL_ID = context.getString(R.string.default_notification_channel_id) + context.packageName
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
            val channel = NotificationChannel(
                CHANNEL_ID,
                "Default notifications",
                android.app.NotificationManager.IMPORTANCE_LOW
            )
            channel.description = "Default notifications"
            channel.setShowBadge(true)
            channel.enableLights(true)
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
