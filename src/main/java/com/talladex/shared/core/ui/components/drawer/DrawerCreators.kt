package com.talladex.shared.core.ui.components.drawer

import O1.CountryType
import android.os.Parcel
import android.os.Parcelable
import com.talladex.shared.features.webinfo.WebInfoModel

// Parcelable creators of the drawer's screens and saved state; each reads what its writeToParcel writes.

open class DrawerParcelCreator<T>(private val read: (Parcel) -> T, private val array: (Int) -> Array<T?>) : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = read(source)
    override fun newArray(size: Int): Array<T?> = array(size)
}

class BlockedUsersCreator : DrawerParcelCreator<DrawerScreen.BlockedUsers>({ it.readInt(); DrawerScreen.BlockedUsers }, { arrayOfNulls(it) })

class CountryCreator : DrawerParcelCreator<DrawerScreen.Country>({ DrawerScreen.Country(CountryType.valueOf(it.readString()!!)) }, { arrayOfNulls(it) })

class SettingsCreator : DrawerParcelCreator<DrawerScreen.Settings>({ it.readInt(); DrawerScreen.Settings }, { arrayOfNulls(it) })

class WebInfoCreator : DrawerParcelCreator<DrawerScreen.WebInfo>({ DrawerScreen.WebInfo(WebInfoModel.createFromParcel(it)) }, { arrayOfNulls(it) })

class LanguageCreator : DrawerParcelCreator<DrawerScreen.Language>({ it.readInt(); DrawerScreen.Language }, { arrayOfNulls(it) })

@Suppress("DEPRECATION")
internal class DrawerSavedStateCreator : DrawerParcelCreator<DrawerSavedState>({
    val loader = DrawerScreen::class.java.classLoader
    DrawerSavedState(it.readParcelable<DrawerScreen>(loader)!!, it.readParcelable<DrawerScreen>(loader))
}, { arrayOfNulls(it) })
