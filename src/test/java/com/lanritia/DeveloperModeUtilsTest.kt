package com.lanritia

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DeveloperModeUtilsTest {
    @Test
    fun unlocksOnlyAfterCountryThenLanguageThenTwoRulePushes() {
        val early = DeveloperModeUtils()
        early.stepToDeveloperModeByPushingRules() // a push before the country step resets
        early.stepToDeveloperModeByLangCode()
        early.stepToDeveloperModeByPushingRules()
        early.stepToDeveloperModeByPushingRules()
        assertFalse(early.developerModeEnabled)

        val ordered = DeveloperModeUtils()
        ordered.stepToDeveloperModeByContry()
        ordered.stepToDeveloperModeByLangCode()
        ordered.stepToDeveloperModeByPushingRules()
        assertFalse(ordered.developerModeEnabled)
        ordered.stepToDeveloperModeByPushingRules()
        assertTrue(ordered.developerModeEnabled)
    }
}
