/*
 * Parcelable holder for a single picker built from a fixed list of wheel items plus the index to
 * show first. The list is written as a count followed by each item's own parcel record. It is read
 * back by calling JWheelPickerItemInfo.CREATOR that many times, so the two sides must keep the
 * same field order. For example, three items write 3 and then three records, and the reader
 * allocates room for 3 and loops three times. An empty list writes 0 and reads back as an empty
 * list. initialIndex is stored as given and is not checked against the list size.
 */
package io.john6.base.compose.picker.dialog.single

import android.os.Parcel
import android.os.Parcelable
import io.john6.base.compose.picker.bean.JWheelPickerItemInfo
import io.john6.base.compose.picker.dialog.JPickerDialogBaseData
import text.PickerTitle

data class JSinglePickerDialogData(
    val title: PickerTitle,
    val overlayStyle: Int,
    val selectTextColorResId: Int,
    val initialIndex: Int,
    val dataList: ArrayList<JWheelPickerItemInfo>,
) : JPickerDialogBaseData() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(title)
        dest.writeInt(overlayStyle)
        dest.writeInt(selectTextColorResId)
        dest.writeInt(initialIndex)
        // The size prefix tells the reader how many item records follow, since the items are not
        // framed individually.
        dest.writeInt(dataList.size)
        dataList.forEach {
            it.writeToParcel(dest, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR =
            object : Parcelable.Creator<JSinglePickerDialogData> {
                override fun createFromParcel(dest: Parcel): JSinglePickerDialogData {
                    val sTitle = dest.readSerializable() as PickerTitle
                    val sOverlayStyle = dest.readInt()
                    val sSelectTextColorResId = dest.readInt()
                    val sInitialIndex = dest.readInt()
                    val sDataSize = dest.readInt()

                    // The capacity is preset from the stored count; a negative count here would
                    // make the constructor throw.
                    val sDataList = ArrayList<JWheelPickerItemInfo>(sDataSize)

                    // Each createFromParcel call consumes exactly one item record, so this loop
                    // must run the same number of times as the writer's forEach.
                    repeat(sDataSize) {
                        sDataList.add(JWheelPickerItemInfo.CREATOR.createFromParcel(dest))
                    }

                    return JSinglePickerDialogData(
                        sTitle,
                        sOverlayStyle,
                        sSelectTextColorResId,
                        sInitialIndex,
                        sDataList
                    )
                }

                override fun newArray(size: Int): Array<JSinglePickerDialogData?> =
                    arrayOfNulls(size)
            }
    }
}
