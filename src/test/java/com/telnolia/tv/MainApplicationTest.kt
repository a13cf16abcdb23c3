package com.telnolia.tv

import com.chat.api.domain.model.SocialSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    /** The application from the manifest, injected by Hilt and started once already. */
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    /** Starts the app again as an install of an older build: no build version recorded yet. */
    private fun restartAsOlderBuild(oldJson: String?, stored: SocialSession?) {
        app.prefs.buildVersion = 0
        app.prefs.oldSocialSessionJson = oldJson
        app.userSessionRepository.storeSocialSession(stored)
        app.onCreate()
    }

    @Test
    fun startsFromManifestAndMigratesTheOldSessionOnce() {
        assertEquals(605108, app.prefs.buildVersion)

        restartAsOlderBuild("""{"token":"t1","user_id":42}""", null)
        assertEquals(42L, app.userSessionRepository.fetchSocialSession()?.userId)
        assertEquals(605108, app.prefs.buildVersion)

        // once the version is recorded, a later start leaves the session alone
        app.prefs.oldSocialSessionJson = """{"token":"t2","user_id":7}"""
        app.onCreate()
        assertEquals(42L, app.userSessionRepository.fetchSocialSession()?.userId)
    }

    @Test
    fun storedSessionWinsOverTheOldJson() {
        restartAsOlderBuild("""{"token":"t1","user_id":42}""", SocialSession(token = "s", userId = 5))
        assertEquals(5L, app.userSessionRepository.fetchSocialSession()?.userId)
    }
}
