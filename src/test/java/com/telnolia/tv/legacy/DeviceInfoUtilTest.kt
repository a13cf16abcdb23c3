package com.telnolia.tv.legacy

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceInfoUtilTest {

    @Test
    fun withoutAContextTheDeviceInfoKeepsTheFieldsThatNeedNone() {
        val info = DeviceInfoUtil.deviceInfo2(null)

        assertTrue(info.has("_TZ") && info.has("_FONTS"))
        assertEquals("", info.getString("_ANDROID_ID"))
        assertEquals(false, info.has("_SCREEN_PX"))
    }
}
