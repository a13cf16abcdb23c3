package corners

import android.os.Build
import android.view.RoundedCorner
import android.view.WindowInsets
import androidx.annotation.RequiresApi

object RoundedCornerUtils {
    /** The screen's bottom-left rounded corner, null on a square screen. */
    @RequiresApi(Build.VERSION_CODES.S)
    fun roundedCorner(insets: WindowInsets): RoundedCorner? =
        insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_LEFT)
}
