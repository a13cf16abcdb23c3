package com.telbelia.ws

import com.chat.api.data.videochat.RC4Coder
import crypto.KeyProvider
import org.junit.Assert.assertArrayEquals
import org.junit.Test

class LobbyWithCodersTest {
    private fun serverCoder(prefix: ByteArray, keyPart: ByteArray) = RC4Coder(prefix + keyPart).apply { drop(128) }

    @Test
    fun serverKeyHalvesCompleteTheSendAndIncomeKeys() {
        val serverKey = ByteArray(32) { (it * 7 + 3).toByte() }
        val client = LobbyWithCoders().apply { initCoders(serverKey) }
        val serverIncome = serverCoder(KeyProvider.material.sendPrefix, serverKey.copyOfRange(0, 16))
        val serverSend = serverCoder(KeyProvider.material.incomePrefix, serverKey.copyOfRange(16, 32))

        val login = "L{\"Id\":1}".toByteArray()
        val wire = login.copyOf().also { client.sendCoder.process(it) }
        serverIncome.process(wire)
        assertArrayEquals(login, wire)

        val answer = "{\"Result\":0}".toByteArray()
        val back = answer.copyOf().also { serverSend.process(it) }
        client.incomeCoder.process(back)
        assertArrayEquals(answer, back)
    }
}
