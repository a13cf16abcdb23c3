package com.talladex.shared.core.ui.components.drawer

import O1.CountryType
import android.app.Application
import android.os.Parcel
import com.chat.api.domain.model.NetworkURLPrefix
import com.talladex.shared.features.webinfo.WebInfoModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DrawerSavedStateTest {

    private fun roundTrip(state: DrawerSavedState): DrawerSavedState {
        val parcel = Parcel.obtain()
        state.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        return DrawerSavedState.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun drawerScreensComeBackFromTheSavedState() {
        val terms = DrawerSavedState(DrawerScreen.WebInfo(WebInfoModel(NetworkURLPrefix.TERMS, 3)), DrawerScreen.Country(CountryType.SEARCH))
        assertEquals(terms, roundTrip(terms))
        val settings = DrawerSavedState(DrawerScreen.Settings, null)
        assertEquals(settings, roundTrip(settings))
    }
}
