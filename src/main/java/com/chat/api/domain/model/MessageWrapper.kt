/*
 * Carries a page of messages plus a separate total count, made Parcelable by hand. writeToParcel
 * and createFromParcel must keep one order: count as Long, list size as Int, then each
 * MessageModel through its own parcel code.
 */
package com.chat.api.domain.model

import android.os.Parcel
import android.os.Parcelable

data class MessageWrapper(
	val messagesCount: Long,
	val messages: List<MessageModel>
) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeLong(messagesCount)
		dest.writeInt(messages.size)
		messages.forEach { it.writeToParcel(dest, flags) }
	}

	companion object CREATOR : Parcelable.Creator<MessageWrapper> {

		override fun createFromParcel(parcel: Parcel): MessageWrapper {
			val messagesCount: Long = parcel.readLong()
			val numberOfMessages: Int = parcel.readInt()
			return MessageWrapper(
				messagesCount, MutableList(size = numberOfMessages) {
					MessageModel.CREATOR.createFromParcel(parcel = parcel)
				}
			)
		}

		override fun newArray(size: Int): Array<MessageWrapper?> {
			return arrayOfNulls(size = size)
		}

	}

}
