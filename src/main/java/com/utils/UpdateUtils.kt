package com.utils

/** Whether the lobby's answer asks this build to be updated before it may chat. */
object UpdateUtils {
    /**
     * An update is needed when the app's version is below the lobby's minVersionCode; without a
     * chat address the lobby may also ask for it by its view position 1 (the update view).
     */
    fun needUpdate(viewPosition: Int, minVersionCode: Int, hasChatAddress: Boolean, appVersionCode: Int): Boolean =
        appVersionCode in 1 until minVersionCode || (!hasChatAddress && viewPosition == 1)
}
