/*
 * Hosts the Yoti screen in a Hilt-injected Compose activity. Hilt fills the injected fields, and
 * then onCreate styles the system bars with the injected style provider. After that it sets the
 * Compose content and passes the activity itself to YotiScreenContent.
 */
package com.talladex.shared.features.blockuser.yoti

import androidx.activity.ComponentActivity as BaseComposeActivity
import yoti.YotiScreenContent
import systembars.SystemBarsStyler
import theme.SystemBarsStyleProvider
import android.os.Bundle
import androidx.activity.compose.setContent
import com.talladex.shared.features.blockuser.data.BlockUserConfigProvider
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BaseComposeActivity::class)
class YotiActivity : Hilt_YotiActivity() {

    @Inject
    lateinit var blockUserConfigProvider: BlockUserConfigProvider

    @Inject
    lateinit var systemBarsStyleProvider: SystemBarsStyleProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected fields are filled by the Hilt base class during super.onCreate, so the styler
        // call below must come after it.
        super.onCreate(savedInstanceState)

        // Apply system bars styling once
        SystemBarsStyler.applyStyle(this, systemBarsStyleProvider)

        setContent {
            YotiScreenContent(this)
        }
    }

}
