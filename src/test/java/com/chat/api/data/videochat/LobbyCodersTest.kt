package com.chat.api.data.videochat

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LobbyCodersTest {
    @Test
    fun frameEncodedBySendCoderIsReadByPeerIncomeCoder() {
        val key = "lobby-bootstrap".toByteArray()
        val client = LobbyCoders(RC4Coder(key), RC4Coder(key))
        val server = LobbyCoders(RC4Coder(key), RC4Coder(key))
        val frame = "{\"op\":1,\"data\":\"hello\"}".toByteArray()
        for (round in 0 until 2) { // the keystream goes on across frames
            val wire = frame.copyOf()
            client.send.process(wire)
            assertFalse(wire.contentEquals(frame))
            server.income.process(wire)
            assertArrayEquals(frame, wire)
        }
    }
}
