package com.ui.fragments

import androidx.activity.ComponentActivity
import android.app.Application
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lanritia.BanModel
import com.model.uimodels.chatMessageModel.ChatMessageModel
import com.talladex.shared.features.ban.data.BanData
import com.ui.cube.PageScroller
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import telnolia.tv.R

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CubeLayoutTest {

    private fun hostCube(): CubeLayout {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val cube = CubeLayout(activity, null)
        activity.setContentView(cube, ViewGroup.LayoutParams(1080, 1920))
        idle()
        return cube
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun swipeToTheNextPageStartsASearchThatAllowsOnlyLeftSwipes() {
        val cube = hostCube()
        val pager = cube.cube
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float, time: Long) =
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + time, action, x, 900f, 0))
        touch(MotionEvent.ACTION_DOWN, 900f, 0)
        for (step in 1..8) touch(MotionEvent.ACTION_MOVE, 900f - step * 100f, step * 10L)
        touch(MotionEvent.ACTION_UP, 100f, 90)
        // The pager settles through computeScroll, which drawing would call.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            pager.computeScroll()
        }
        idle()

        assertEquals(1, pager.currentItem)
        assertEquals(PageScroller.SwipeDirection.LEFT, pager.allowedSwipeDirection)
        assertEquals(cube.context.getString(R.string.search), cube.chatMessages.items.last().messageText)
    }

    @Test
    fun receivedChatMessageAppearsInTheList() {
        val cube = hostCube()
        val message = ChatMessageModel()
        message.messageText = "hello from the partner"
        message.userType = ChatMessageModel.UserType.OTHER
        cube.chatMessages.items.add(message)
        cube.onNewChatMessage()
        idle()

        assertTrue(texts(cube.chatListView).contains("hello from the partner"))
    }

    @Test
    fun banShowsTheBanViewWithItsReason() {
        val cube = hostCube()
        cube.showBan(BanModel().apply { banData = BanData(reason = 2, duration = 3600) })
        idle()

        assertEquals(View.VISIBLE, cube.bottomBanView.visibility)
        assertEquals(View.VISIBLE, cube.topBanView.visibility)
        val reason = cube.bottomBanView.reasonTextView.text.toString()
        assertEquals(cube.context.getString(R.string.Reason) + " " + cube.context.getString(R.string.reason_2), reason)
        assertTrue(cube.bottomBanView.timerView.text.toString().startsWith(cube.context.getString(R.string.Duration) + " 00:59:"))
        assertEquals(false, cube.cube.isPagingEnabled)
    }

    @Test
    fun aBanWithAnUnknownReasonShowsItsCodeAndANewBanStopsTheEarlierCountdown() {
        val cube = hostCube()
        var ends = 0
        cube.bottomBanView.banInterface = object : com.ui.view.banView.BanInterface {
            override fun rulesClicked() {}
            override fun unbanClicked() {}
            override fun endBan() { ends++ }
        }
        cube.showBan(BanModel().apply { banData = BanData(reason = 99, duration = 2) })
        assertEquals(cube.context.getString(R.string.Reason) + " 99", cube.bottomBanView.reasonTextView.text.toString())

        cube.showBan(BanModel().apply { banData = BanData(reason = 2, duration = 3600) })
        idle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, ends)
    }

    @Test
    @Config(qualifiers = "land")
    fun theStartFacesLogoHasAHeightWhenTheCubeIsBuiltInLandscape() {
        val cube = hostCube()
        assertTrue(cube.pageStartRemoteView.logo.height > 0)
    }
}
