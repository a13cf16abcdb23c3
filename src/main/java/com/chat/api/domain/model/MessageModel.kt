package com.chat.api.domain.model

import android.os.Parcel
import android.os.Parcelable

/** A chat message of the social network's messenger. */
data class MessageModel(
    val id: Long = 0,
    val content: String,
    val requestId: String? = null,
    val senderId: Long = 0,
    val receiverId: Long = 0,
    val createdAt: String? = null,
    val isNew: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(content)
        dest.writeString(requestId)
        dest.writeLong(senderId)
        dest.writeLong(receiverId)
        dest.writeString(createdAt)
        dest.writeInt(if (isNew) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MessageModel> {
        override fun createFromParcel(parcel: Parcel) = MessageModel(
            parcel.readLong(), parcel.readString().orEmpty(), parcel.readString(), parcel.readLong(),
            parcel.readLong(), parcel.readString(), parcel.readInt() == 1
        )

        override fun newArray(size: Int): Array<MessageModel?> = arrayOfNulls(size)
    }
}
