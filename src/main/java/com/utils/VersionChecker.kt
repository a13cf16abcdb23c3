package com.utils

import android.os.Build

object VersionChecker {
    @JvmStatic
    fun checkIsLollipopOrUp(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
}
