/*
 * Carries the page to open and an optional rule code through a Parcel, for example inside an
 * intent extra.
 */
package com.talladex.shared.features.webinfo

import android.os.Parcel
import android.os.Parcelable
import com.chat.api.domain.model.NetworkURLPrefix

data class WebInfoModel(
    val requestPage: NetworkURLPrefix,
    val ruleCode: Int? = null
) : Parcelable {
    // Written as the page's constant name, then the rule code as a nullable Int.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestPage.name)
        // writeValue keeps a null, so a missing rule code is read back as null rather than zero.
        dest.writeValue(ruleCode)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<WebInfoModel> {
        /**
         * Reads in the same order as writeToParcel; valueOf throws if the stored name matches no
         * constant, and a null name fails the !! check.
         */
        override fun createFromParcel(source: Parcel) =
            WebInfoModel(NetworkURLPrefix.valueOf(source.readString()!!), source.readValue(Int::class.java.classLoader) as Int?)
        override fun newArray(size: Int): Array<WebInfoModel?> = arrayOfNulls(size)
    }
}
