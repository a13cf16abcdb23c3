package com.utils

import android.graphics.Typeface

/** The views' PT Sans faces; the system sans-serif family stands in for them. */
object FontContainer {
    val ptSansRegular: Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
    val ptSansBold: Typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
}
