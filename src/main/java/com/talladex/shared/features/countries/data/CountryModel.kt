/*
 * Describes one country for display and makes it Parcelable: its code, its string and drawable
 * resource ids, and a selected flag. A fixed instance with code ZZ stands for an unknown country.
 * withSelected returns a copy that changes only the flag.
 */
package com.talladex.shared.features.countries.data

import creators.CountryModelCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talladex.shared.R

/**
 * Country model data class
 */
data class CountryModel(
    val countryCode: String,
    @StringRes val countryNameResId: Int,
    @DrawableRes val countryImageResId: Int,
    val selected: Boolean = false
) : Parcelable {
    
    companion object {
        /**
         * Unknown country constant
         */
        @JvmField
        val unknownCountry = CountryModel(
            countryCode = "ZZ",
            countryNameResId = R.string.unknown_country_lookup,
            countryImageResId = R.drawable.unknown_country,
            selected = false
        )
        
        /**
         * Returns a copy of the country model with the given selected state
         */
        fun CountryModel.withSelected(selected: Boolean): CountryModel {
            // copy leaves the receiver unchanged, so callers must keep the returned instance for
            // the new state to show.
            return this.copy(selected = selected)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<CountryModel> = CountryModelCreator(0)
    }

    override fun describeContents() = 0

    /**
     * The fields are written as a string followed by three ints, and CREATOR must read them back
     * in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(countryCode)
        dest.writeInt(countryNameResId)
        dest.writeInt(countryImageResId)
        // Boolean is written as an int
        dest.writeInt(if (selected) 1 else 0)
    }
}
