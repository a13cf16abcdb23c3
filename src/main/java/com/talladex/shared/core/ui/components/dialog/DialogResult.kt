/*
 * Carries which dialog closed and how it closed, as a Parcelable value that can travel through a
 * Bundle or saved state. Equality, hashing and toString cover both fields, and CREATOR rebuilds
 * the value from a parcel.
 */
package com.talladex.shared.core.ui.components.dialog

import O1.CountryModelCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import p1.CloseAction

@StabilityInferred(parameters = 1)
class DialogResult(
    val dialogId: Int,
    val closeAction: CloseAction
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        // The parcel layout is the id as an int, then the close action as its constant name.
        // Whatever reads it back must take them in this same order.
        dest.writeInt(dialogId)
        dest.writeString(closeAction.name)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DialogResult) {
            return false
        }

        if (this.dialogId != other.dialogId) {
            return false
        }
        if (this.closeAction != other.closeAction) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = dialogId
        result = 31 * result + closeAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "DialogResult(dialogId=$dialogId, closeAction=$closeAction)"
    }

    companion object {
        @JvmField
        val CREATOR = CountryModelCreator(13)
    }
}
