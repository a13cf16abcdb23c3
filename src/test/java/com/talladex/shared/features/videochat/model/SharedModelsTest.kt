package com.talladex.shared.features.videochat.model

import android.app.Application
import com.google.gson.Gson
import com.talladex.shared.features.ban.data.BanData
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SharedModelsTest {

    @Test
    fun serverModelsParseTheirKeysAndKeepDefaultsForMissingOnes() {
        val ban = Gson().fromJson("""{"BanId":7,"Reason":6,"Picture":"abc","Duration":3600,"BanPicDeleted":true}""", BanData::class.java)
        assertEquals(7L, ban.banID)
        assertEquals(6, ban.reason)
        assertEquals("abc", ban.picture)
        assertEquals(3600L, ban.duration)
        assertTrue(ban.isImageDeleted)
        assertEquals("", ban.quote)

        val rating = Gson().fromJson("""{"reviewType":0}""", RatingModel::class.java)
        assertEquals(0, rating.reviewType)
        assertEquals(600, rating.connectionTime)
    }

    @Test
    fun lobbySettingsAreReadByPosition() {
        val model = UserActivityFrameModel()
        model.parseFromLobbySettings(JSONArray("[20, 30, 5, 40, 10, 1, 5, 3, 7200, 2]"))
        assertEquals(20, model.connectionLimit)
        assertEquals(30, model.startTimer)
        assertEquals(30, model.currentTime)
        assertTrue(model.checkMotionEnabled)
        // 3 admin steps of 5 plus the admin timer of 10
        assertEquals(25, model.maxAdminTimeLimit)
        assertEquals(2, model.maxAreYouThereCountForV2)

        // A later parse keeps currentTime
        model.parseFromLobbySettings(JSONArray("[1, 99]"))
        assertEquals(30, model.currentTime)
        assertEquals(99, model.startTimer)
    }
}
