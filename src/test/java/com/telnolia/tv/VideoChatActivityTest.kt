package com.telnolia.tv

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import com.chat.api.domain.model.SocialSession
import com.lanritia.VideoChatInteractor
import com.talladex.shared.features.videochat.pip.PipBroadcastReceiver
import com.telbelia.ws.MessagingWebSocketOkHttpWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class VideoChatActivityTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val chatPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
    private val sent = mutableListOf<String>()

    /** The main screen of a logged-in user who granted the chat's permissions; what its chat socket sends lands in [sent]. */
    private fun mainScreen(): ActivityController<VideoChatActivity> {
        app.userSessionRepository.storeSocialSession(SocialSession(token = "t", userId = 5))
        shadowOf(app).grantPermissions(*chatPermissions)
        val controller = Robolectric.buildActivity(VideoChatActivity::class.java).create()
        controller.get().videoChatInteractor.messagingWorker = object : MessagingWebSocketOkHttpWorker() {
            override fun sendText(data: String) {
                sent.add(data)
                super.sendText(data)
            }
        }
        return controller.start().resume().visible()
    }

    private fun interactor(controller: ActivityController<VideoChatActivity>): VideoChatInteractor = controller.get().videoChatInteractor

    @Test
    fun asksForCameraMicrophoneAndPhoneAndConnectsOnceGranted() {
        app.userSessionRepository.storeSocialSession(SocialSession(token = "t", userId = 5))
        val activity = Robolectric.buildActivity(VideoChatActivity::class.java).setup().get()
        val interactor = activity.videoChatInteractor

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(331, request.requestCode)
        assertEquals(chatPermissions.toList(), request.requestedPermissions.toList())
        assertFalse(interactor.messagingState.isInReconnectingToLobbyState)

        shadowOf(app).grantPermissions(*chatPermissions)
        activity.onRequestPermissionsResult(331, chatPermissions, IntArray(3) { PackageManager.PERMISSION_GRANTED })
        // the result reaches the screen one main-loop task later; it starts the lobby login
        shadowOf(Looper.getMainLooper()).runOneTask()
        assertTrue(interactor.messagingState.isInReconnectingToLobbyState)
    }

    @Test
    fun goingToTheBackgroundSendsTheBackgroundCommandAndComingBackClearsIt() {
        val controller = mainScreen()

        sent.clear()
        controller.pause().stop()
        assertTrue(sent.toString(), sent.any { it.startsWith("UED") && it.replace("\\", "").contains("\"inBackground\":1") })

        sent.clear()
        controller.restart().resume()
        assertTrue(sent.toString(), sent.any { it.startsWith("UED") && it.replace("\\", "").contains("\"inBackground\":0") })
    }

    @Test
    fun pictureInPictureNextLooksForTheNextPartnerAndStopEndsTheChat() {
        val controller = mainScreen()
        val interactor = interactor(controller)

        PipBroadcastReceiver().onReceive(app, Intent("com.talladex.shared.pip.NEXT"))
        assertTrue(sent.contains("NXT{}"))
        assertTrue(interactor.inSearch.value)

        PipBroadcastReceiver().onReceive(app, Intent("com.talladex.shared.pip.STOP"))
        assertTrue(sent.contains("DEA{}"))
        assertFalse(interactor.inSearch.value)
        assertFalse(controller.get().pipController.sessionActive)
    }
}
