/*
 * Carries a single-picker dialog's title, overlay style, selected-text color resource id, an
 * adapter class and a Bundle of adapter parameters through a Parcel. writeToParcel writes the
 * fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order. Any
 * field added, removed or reordered must change both methods together. The title and the adapter
 * class travel as Java-serialized objects.
 */
package io.john6.base.compose.picker.dialog.single

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import io.john6.base.compose.picker.dialog.JPickerDialogBaseData
import text.PickerTitle

data class JSinglePickerDialogAdapterData(
    val title: PickerTitle,
    val overlayStyle: Int,
    val selectTextColorResId: Int,
    val adapterClass: Class<*>,
    val adapterParamsAsBundle: Bundle,
) : JPickerDialogBaseData() {

    init {
        com.bumptech.glide.d_2.C {
            this
        }
    }

    override fun describeContents() = 0

    /**
     * The write order is the parcel layout that createFromParcel depends on: title, overlay style,
     * color id, adapter class, bundle.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(title)
        dest.writeInt(overlayStyle)
        dest.writeInt(selectTextColorResId)
        dest.writeSerializable(adapterClass)
        dest.writeBundle(adapterParamsAsBundle)
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<JSinglePickerDialogAdapterData> {
                override fun createFromParcel(dest: Parcel): JSinglePickerDialogAdapterData {
                    val sTitle = dest.readSerializable() as PickerTitle
                    val sOverlayStyle = dest.readInt()
                    val sSelectTextColorResId = dest.readInt()
                    val sAdapterClass = dest.readSerializable() as Class<*>
                    // The bundle is read with this class's class loader so that its values can be
                    // rebuilt; the !! throws if the parcel holds a null bundle here.
                    val sAdapterParamsAsBundle =
                        dest.readBundle(JSinglePickerDialogAdapterData::class.java.classLoader)!!

                    return JSinglePickerDialogAdapterData(
                        sTitle, sOverlayStyle,
                        sSelectTextColorResId, sAdapterClass, sAdapterParamsAsBundle
                    )
                }

                // Platform array factory; every slot starts null.
                override fun newArray(size: Int): Array<JSinglePickerDialogAdapterData?> =
                    arrayOfNulls(size)
            }
    }
}
