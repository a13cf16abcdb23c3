package com.lanritia

import android.graphics.Bitmap
import com.talladex.shared.features.ban.data.BanData

/** The ban shown on the cube: its data, its picture and how the picture fits the screen. */
class BanModel {
    var banData: BanData = BanData()
    var bitmap: Bitmap? = null
    var largeScreen: Boolean = false
    var unbanForKidsDisabled: Boolean = false
}
