package com.velverex

import android.os.Bundle
import androidx.activity.compose.setContent
import com.utils.enableAppEdgeToEdge
import base.BaseActivity
import base.SettingsContent

class SettingsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableAppEdgeToEdge()
        setContent {
            SettingsContent(showBackButton = true)
        }
        // onContentSet runs only after setContent, so the settings content is already in place
        // when it starts.
        onContentSet()
    }
}
