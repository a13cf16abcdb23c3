package com.telnolia.tv.core.config

import android.app.Application
import com.chat.api.domain.repository.NetworkRepository
import com.lanritia.VideoChatInteractor
import com.telnolia.tv.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class URLConfigTest {
    @Test
    fun everyServerAddressFollowsTheServerSetting() {
        val context = RuntimeEnvironment.getApplication()
        val host = android.net.Uri.parse(context.getString(R.string.server_url)).host!!
        URLConfig.restoreURLConfig(context)

        val config = NetworkRepository.networkConfig.value
        listOf(
            URLConfig.badWordsURL, URLConfig.pagesURL, URLConfig.unbanURL, URLConfig.loginWSURL,
            URLConfig.registerWSURL, config.socialUrl, config.pagesUrl, config.dictionariesURL,
            config.unbanUrl, config.banWordsUrl, config.actionCableUrl, config.analyticsUrl
        ).forEach { assertEquals(it, host, android.net.Uri.parse(it).host) }
        assertTrue(URLConfig.loginWSURL.startsWith("ws"))
        // the data layer's requests name the app's origin (X-Origin-id, the pages' paths)
        assertEquals(VideoChatInteractor.ORIGIN_ID, config.originId)

        // the TLS server names are the hosts of the addresses the sockets open, each once
        URLConfig.addURLToSNI(URLConfig.loginWSURL)
        URLConfig.addURLToSNI(URLConfig.registerWSURL)
        assertArrayEquals(arrayOf(host), URLConfig.serverNames())
    }
}
