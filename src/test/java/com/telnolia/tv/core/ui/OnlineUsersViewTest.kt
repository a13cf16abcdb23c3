package com.telnolia.tv.core.ui

import android.app.Application
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "en")
class OnlineUsersViewTest {
    @Test
    fun showsTheCountOnlyOnceThereIsOne() {
        val view = OnlineUsersView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        view.setOnline(0)
        assertEquals(View.INVISIBLE, view.visibility)

        view.setOnline(12345)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("12,345 users online", view.onlineText.text.toString())
    }
}
