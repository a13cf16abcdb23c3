/*
 * Activity that turns on edge-to-edge drawing and hands the WebInfoModel from its launching intent
 * to the Compose WebInfoScreen, padded clear of the system bars.
 */
package com.dratatix

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.ui.Modifier
import b2.BaseActivity
import com.model.uimodels.webInfoModel.WebInfoModel
import com.utils.enableAppEdgeToEdge

class WebInfoFragment: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableAppEdgeToEdge(this@WebInfoFragment)
        // Null when the intent carries no "webInfo" extra, and the screen receives that null as
        // is.
        val webData: WebInfoModel? = intent.getParcelableExtra("webInfo")

        setContent {
            WebInfoScreen(
                webData,
                modifier = Modifier.systemBarsPadding()
            )
        }
        setUpObservers()
    }

}
