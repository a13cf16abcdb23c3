/*
 * Carries three block and age-approval flags between Android components as a Parcelable. Each flag
 * is written as an int, 1 for true and 0 for false. The creator reads the flags back in the same
 * order and treats any nonzero value as true.
 */
package com.talladex.shared.features.blockuser.data

import android.os.Parcel
import android.os.Parcelable

data class BlockUserParams(
    val isUserBlockedReason1: Boolean,
    val isUserBlockedReason2: Boolean,
    val isRequireAgeApproval: Boolean
) : Parcelable {

    /**
     * The write order must match the read order in createFromParcel, or the flags swap.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (isUserBlockedReason1) 1 else 0)
        dest.writeInt(if (isUserBlockedReason2) 1 else 0)
        dest.writeInt(if (isRequireAgeApproval) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<BlockUserParams> {
        override fun createFromParcel(parcel: Parcel) = BlockUserParams(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )
        override fun newArray(size: Int): Array<BlockUserParams?> = arrayOfNulls(size)
    }
}
