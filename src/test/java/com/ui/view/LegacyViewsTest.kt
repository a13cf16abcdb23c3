package com.ui.view

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.model.banModel.Converter
import com.model.uimodels.areYouThereModel.AreYouThereModel
import com.ui.buttons.BorderedButtonLayout
import com.ui.view.areYouThereView.AreYouThereView
import com.ui.view.bottomStatus.BottomStatusItem
import com.ui.view.bottomStatus.BottomStatusLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import telnolia.tv.R
import telnolia.tv.layouts.OnlineUsersView

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LegacyViewsTest {
    private val context: Application = RuntimeEnvironment.getApplication()

    @Test
    fun statusLayoutShowsPrefixedErrorsOnceAndKeepsTheNewestTwo() {
        val layout = BottomStatusLayout(context)
        val rows = layout.findViewById<LinearLayout>(R.id.bottomFrameLayout)!!
        layout.showMessage("timeout")
        layout.showMessage("timeout")
        assertEquals(1, rows.childCount)
        assertEquals("An error occurred, please try again later (timeout)", (rows.getChildAt(0) as BottomStatusItem).textView.text)
        layout.showMessageWithInfinityTime("b")
        layout.showMessageWithInfinityTime("c")
        assertEquals(listOf("b", "c"), (0 until rows.childCount).map { (rows.getChildAt(it) as BottomStatusItem).textView.text.toString() })
    }

    @Test
    fun avatarFrameIsGreenOnlyForFrameColourOne() {
        fun frameOf(value: String?): Int {
            val attrs = Robolectric.buildAttributeSet().apply { if (value != null) addAttribute(R.attr.awbi_frameColor, value) }.build()
            val avatar = AvatarWithBottomImage(context, attrs)
            return shadowOf(avatar.findViewById<FrameLayout>(R.id.frameBorderLayout)!!.background).createdFromResId
        }
        assertEquals(R.drawable.avarat_green_frame, frameOf("1"))
        assertEquals(R.drawable.avatar_red_frame, frameOf("2"))
        assertEquals(R.drawable.avatar_red_frame, frameOf(null))
    }

    @Test
    fun onlineCountShowsUsersOrTheNoConnectionText() {
        val view = OnlineUsersView(context)
        val label = view.getChildAt(0) as TextView
        view.updateViewWithCount(42)
        assertEquals("42 users online", label.text)
        view.updateViewWithCount(0)
        assertEquals("No active internet connection", label.text)
    }

    @Test
    fun banJsonFillsTheModelAndAWrongTypeStopsTheRest() {
        val ban = Converter.fromJsonString("{\"BanId\":7,\"Reason\":3,\"Duration\":60,\"Country\":\"DE\"}")
        assertEquals(listOf(7L, 3L, 60L, "DE"), listOf(ban.banID, ban.reason, ban.duration, ban.country))
        val partial = Converter.fromJsonString("{\"Country\":\"FR\",\"Reason\":\"x\",\"Duration\":60}")
        assertEquals(listOf("FR", 0L, 0L), listOf(partial.country, partial.reason, partial.duration))
    }

    @Test
    fun areYouThereCountsDownOnTheDisabledButtonThenEnablesOk() {
        val view = AreYouThereView(context)
        var oks = 0
        view.areYouThereInterface = com.ui.view.areYouThereView.AreYouThereInterface { oks++ }
        val button = view.findViewById<BorderedButtonLayout>(R.id.okButton)!!
        view.updateData(AreYouThereModel().apply { timeStep = 2 })
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.isEnabled)
        assertEquals("2", button.textView.text.toString())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500))
        assertTrue(button.isEnabled)
        assertEquals("OK", button.textView.text.toString())
        button.performClick()
        assertEquals(1, oks)
    }
}
