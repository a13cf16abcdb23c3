package com.chat.api.data.repository

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.chat.api.data.model.SocialSessionApiModel
import com.chat.api.data.model.toDomainModel
import com.chat.api.domain.model.SocialLimits
import com.chat.api.domain.model.SocialNetworkUser
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserSessionRepositoryImplTest {
    private val repository = UserSessionRepositoryImpl(RuntimeEnvironment.getApplication())

    @Test
    fun oldSessionJsonMigratesAndRestores() {
        assertNull(repository.fetchSocialSession())
        // MainApplication's migration: the old JSON is parsed, mapped and stored.
        val old = """{"token":"t1","user_id":42,"videochatDataStr":"vd","premium_subscription":{"active":true}}"""
        repository.storeSocialSession(Gson().fromJson(old, SocialSessionApiModel::class.java).toDomainModel())
        val restored = UserSessionRepositoryImpl(RuntimeEnvironment.getApplication()).fetchSocialSession()!!
        assertEquals("t1", restored.token)
        assertEquals(42L, restored.userId)
        assertEquals("vd", restored.videochatData)
        assertEquals("", restored.videochatHmac)
        assertEquals(true, restored.premiumSubscription.isActive)
        // A session without user_id counts as logged out (-1).
        assertEquals(-1L, Gson().fromJson("""{"token":"x"}""", SocialSessionApiModel::class.java).toDomainModel().userId)
    }

    @Test
    fun userLimitsAndRelationshipsRoundTripAndClear() = runBlocking {
        repository.storeSocialNetworkUser(SocialNetworkUser(id = 7, alias = "al"))
        repository.storeSocialLimits(SocialLimits(dialogsUsedToday = 3))
        repository.storeUserRelationship(null)
        assertEquals("al", repository.subscribeSocialNetworkUser().first()!!.alias)
        assertEquals(3, repository.fetchSocialLimits()!!.dialogsUsedToday)
        assertEquals(11, repository.fetchUserRelationship().size)
        repository.clear()
        assertNull(repository.fetchSocialNetworkUser())
        assertEquals(SocialLimits(), repository.fetchSocialLimits())
    }
}
