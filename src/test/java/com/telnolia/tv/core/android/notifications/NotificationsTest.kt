package com.telnolia.tv.core.android.notifications

import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.telnolia.tv.core.android.locale.LocaleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import android.app.NotificationManager as SystemNotifications

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as SystemNotifications

    @Before
    fun channel() = NotificationManager.createDefaultChannel(context)

    private fun openedScreen(id: Int) =
        shadowOf(notifications.activeNotifications.single { it.id == id }.notification.contentIntent)
            .savedIntent.component!!.className

    /** Fires the one armed alarm after taking it off, so what is armed afterwards was armed by the firing. */
    private fun fireAlarm() {
        val alarm = shadowOf(alarms).scheduledAlarms.single()
        alarms.cancel(alarm.operation!!)
        alarm.operation!!.send()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun reminderIsScheduledFiresIsPostedAndRearmed() {
        NotificationManager.enterButNotLogined(context)
        fireAlarm()
        val posted = notifications.activeNotifications.single { it.id == 10001 }.notification
        assertEquals("Telnolia" + context.packageName, posted.channelId)
        assertEquals("com.telnolia.tv.VideoChatActivity", openedScreen(10001))
        assertEquals(1, shadowOf(alarms).scheduledAlarms.size)

        // the long-absence reminder moves on to the next, shorter period each time it fires
        NotificationManager.resetLongTimeWithoutEnterRequestCode(context, LocaleManager.shared().getNotifiactionPeriod(context))
        fireAlarm()
        assertTrue(notifications.activeNotifications.any { it.id == 10002 })
        assertEquals(2, LocaleManager.shared().getNotifiactionPeriod(context))
        assertEquals(1, shadowOf(alarms).scheduledAlarms.size)
    }

    @Test
    fun pushMessageBecomesNotificationOpeningMainScreen() {
        val service = Robolectric.buildService(FirebaseMessagingServiceOme::class.java).create().get()
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "Someone wants to talk")
        }))
        val posted = notifications.activeNotifications.single { it.id == 0 }.notification
        assertEquals("Someone wants to talk", posted.extras.getString("android.text"))
        assertEquals("com.telnolia.tv.VideoChatActivity", openedScreen(0))
    }
}
