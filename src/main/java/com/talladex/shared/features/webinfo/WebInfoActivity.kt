/*
 * Shows a Compose web-info screen for the WebInfoModel passed in the intent's "webInfo" extra, and
 * closes the activity when that screen calls back.
 */
package com.talladex.shared.features.webinfo

import android.os.Bundle
import androidx.activity.compose.setContent
import base.BaseActivity
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import systembars.SystemBarsStyler
import theme.SystemBarsStyleProvider
import webinfo.WebInfoScreen

@AndroidEntryPoint(BaseActivity::class)
class WebInfoActivity : Hilt_WebInfoActivity() {

    @Inject
    lateinit var systemBarsStyleProvider: SystemBarsStyleProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SystemBarsStyler.applyStyle(this, systemBarsStyleProvider)

        // With no extra, onCreate returns early, so no content is set and onContentSet is never
        // called.
        val webInfo = intent.getParcelableExtra<WebInfoModel>("webInfo")
            ?: return

        setContent {
            WebInfoScreen(webInfo, finishCb = { finish() })
        }
        // Runs only after setContent, once the screen exists.
        onContentSet()
    }
}
