/*
 * Hosts the countries screen in a Hilt-injected Compose activity. After the base onCreate, it
 * styles the system bars with the injected provider and then composes CountriesScreenContent with
 * the activity as its argument.
 */
package com.talladex.shared.features.countries

import androidx.activity.ComponentActivity as BaseComposeActivity
import countries.CountriesScreenContent
import dagger.hilt.android.AndroidEntryPoint
import theme.SystemBarsStyleProvider
import systembars.SystemBarsStyler
import android.os.Bundle
import androidx.activity.compose.setContent
import javax.inject.Inject

/**
 * Countries list activity
 */
@AndroidEntryPoint(BaseComposeActivity::class)
class CountriesActivity : Hilt_CountriesActivity() {

    /**
     * This field is filled during super.onCreate, and reading it before then throws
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
