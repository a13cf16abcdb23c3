package com.talladex.shared.features.countries

import countries.BaseComposeActivity
import countries.CountriesScreenContent
import systemstyle.SystemBarsStyleProvider
import systembars.SystemBarsStyler
import android.os.Bundle
import androidx.activity.compose.setContent
import javax.inject.Inject

/**
 * Countries list activity
 */
class CountriesActivity : BaseComposeActivity() {

    /**
     * lateinit, so this must be injected before onCreate styles the bars; otherwise access throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var systemBarsStyleProvider: SystemBarsStyleProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Apply system bars styling once
        SystemBarsStyler.applyStyle(this, systemBarsStyleProvider)

        setContent {
            CountriesScreenContent(this)
        }
    }
}
