package com.telnolia.tv.core.utils.extensions

import android.app.Application
import android.text.style.StyleSpan
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StringKtTest {
    @Test
    fun agreementTextHighlightsWhatTheMarkersEnclose() {
        val text = "I accept the {{Terms}} of use".toAgreementSpannable(RuntimeEnvironment.getApplication())
        assertEquals("I accept the Terms of use", text.toString())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals("Terms", text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
    }
}
