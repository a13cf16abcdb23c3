package base

import androidx.activity.ComponentActivity

/** The Compose screens' activity; [onContentSet] runs once a screen has set its content. */
open class BaseActivity : ComponentActivity() {
    open fun onContentSet() {}
}
