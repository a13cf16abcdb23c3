/*
 * Packs a 16-bit code and a length into one Int: code 5 with len 3 gives 0x00030005, and code 0
 * counts as empty.
 */
package com.chat.api.data.videochat

/** Упаковка: младшие 16 бит — код, старшие — длина. */
@JvmInline
value class WordCodeAndLen(val value: Int = 0) {
    constructor(code: Int, len: Int) : this(code or (len shl 16))

    val code: Int get() = value and 0xFFFF
    val len: Int get() = value ushr 16
    val empty: Boolean get() = code == 0

    operator fun component1(): Int = code
    operator fun component2(): Int = len
}
