package com.chat.api.data.network.client

import android.app.Application
import okhttp3.Dns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xbill.DNS.Lookup
import org.xbill.DNS.SimpleResolver
import java.net.DatagramSocket
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DirectFirstDnsTest {
    // A local UDP port that answers nothing stands for the public resolvers and dnsjava's default one.
    private val silent = DatagramSocket(0, InetAddress.getByName("127.0.0.1"))

    @After
    fun tearDown() {
        Lookup.refreshDefault()
        silent.close()
    }

    @Test
    fun unreachableResolversFallBackToTheSystemResolverAndSkipTheDirectPathOnThatNetwork() {
        Lookup.setDefaultResolver(SimpleResolver("127.0.0.1").apply { port = silent.localPort })
        val systemAnswer = listOf(InetAddress.getByAddress("chat.test", byteArrayOf(10, 0, 0, 7)))
        val asked = mutableListOf<String>()
        val background = mutableListOf<Any?>()
        var clock = 0L
        val dns = DirectFirstDns(
            object : Dns {
                override fun lookup(hostname: String) = systemAnswer.also { asked += hostname }
            }, null, { "wifi" }, { clock }, { job: Any? -> background += job },
            emptyList()
        )

        assertEquals(systemAnswer, dns.lookup("chat.test"))
        clock = 1_000L
        assertEquals(systemAnswer, dns.lookup("other.test"))
        assertEquals(0, background.size)
        clock = 61_000L
        assertEquals(systemAnswer, dns.lookup("chat.test"))
        assertEquals(listOf("chat.test", "other.test", "chat.test"), asked)
        assertEquals(1, background.size)
    }
}
