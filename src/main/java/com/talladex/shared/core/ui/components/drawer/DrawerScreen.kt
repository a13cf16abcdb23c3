/*
 * Lists the screens the drawer can show as a sealed set of Parcelable cases, so a when over
 * DrawerScreen must handle each one, and any case can be stored inside DrawerSavedState. Stateless
 * cases are data objects, while Country and WebInfo each carry one value. Each case writes its own
 * payload and has its own CREATOR, which must read back exactly what that case wrote.
 */
package com.talladex.shared.core.ui.components.drawer

import O1.CountryType
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.talladex.shared.features.webinfo.WebInfoModel

sealed interface DrawerScreen : Parcelable {

    @StabilityInferred(parameters = 1)
    data object BlockedUsers : DrawerScreen {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {
            // The object has no fields, so its whole payload is one fixed int; Settings and
            // Language write the same.
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = BlockedUsersCreator()
    }

    @StabilityInferred(parameters = 1)
    data class Country(
        val type: CountryType
    ) : DrawerScreen {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {
            // The enum constant is stored by name, so the reading side has to map that name back
            // to a constant, and a renamed constant would no longer match.
            dest.writeString(type.name)
        }

        /**
         * This compares only type, which gives the same result as a generated data class equals.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is Country) {
                return false
            }

            if (this.type != other.type) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return type.hashCode()
        }

        override fun toString(): String {
            return "Country(type=$type)"
        }

        companion object {
            @JvmField
            val CREATOR = CountryCreator()
        }
    }

    @StabilityInferred(parameters = 1)
    data object Settings : DrawerScreen {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = SettingsCreator()
    }

    @StabilityInferred(parameters = 1)
    data class WebInfo(
        val model: WebInfoModel
    ) : DrawerScreen {

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {
            // The model's own fields go straight into this parcel with no extra header, so
            // WebInfoCreator must read the layout that WebInfoModel writes.
            model.writeToParcel(dest, flags)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }

            if (other !is WebInfo) {
                return false
            }

            if (this.model != other.model) {
                return false
            }

            return true
        }

        override fun hashCode(): Int {
            return model.hashCode()
        }

        override fun toString(): String {
            return "WebInfo(model=$model)"
        }

        companion object {
            @JvmField
            val CREATOR = WebInfoCreator()
        }
    }

    @StabilityInferred(parameters = 1)
    data object Language : DrawerScreen {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(
            dest: Parcel,
            flags: Int
        ) {
            dest.writeInt(1)
        }

        @JvmField
        val CREATOR = LanguageCreator()
    }
}
