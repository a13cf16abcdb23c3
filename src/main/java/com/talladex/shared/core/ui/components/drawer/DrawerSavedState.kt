/*
 * Holds the drawer's current screen and an optional nested sub screen, so both can be parcelled
 * into saved state and restored through DrawerSavedStateCreator.
 */
package com.talladex.shared.core.ui.components.drawer

import android.os.Parcel
import android.os.Parcelable

internal class DrawerSavedState(
    val screen: DrawerScreen,
    val subScreen: DrawerScreen?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        dest.writeParcelable(screen, flags)
        // subScreen may be null, and writeParcelable then records a null marker, so restoring
        // gives back null rather than a screen.
        dest.writeParcelable(subScreen, flags)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is DrawerSavedState) {
            return false
        }

        if (this.screen != other.screen) {
            return false
        }

        if (this.subScreen != other.subScreen) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = screen.hashCode()
        // A null subScreen adds 0, so a state with only screen set hashes to 31 times the screen's
        // hash.
        result = 31 * result + (subScreen?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "DrawerSavedState(screen=$screen, subScreen=$subScreen)"
    }

    companion object {
        @JvmField
        val CREATOR = DrawerSavedStateCreator()
    }
}
