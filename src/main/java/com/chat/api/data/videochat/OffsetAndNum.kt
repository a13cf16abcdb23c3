package com.chat.api.data.videochat

/** Packed dictionary slot: the offset above the low 8 bits, the entry count in the low 8 bits. */
@JvmInline
value class OffsetAndNum(val value: Int) {
    val offset: Int get() = value ushr 8
    val num: Int get() = value and 0xff
    val empty: Boolean get() = value == 0

    operator fun component1(): Int = offset
    operator fun component2(): Int = num
}
