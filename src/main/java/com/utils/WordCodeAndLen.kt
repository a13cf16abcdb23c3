package com.utils

// Packs a code into the low 16 bits and a length into the high 16 bits of one Int.
@JvmInline
internal value class WordCodeAndLen(private val v: Int = 0) {
    /**
     * code is expected within 0..0xFFFF, since higher bits would overlap len. For example, code 5
     * and len 3 give 0x30005.
     */
    constructor(code: Int, len: Int) : this(code or (len shl 16))

    inline val value get() = v

    inline val code get() = v and 0xFFFF

    inline val len get() = v ushr 16

    /**
     * Empty depends only on code; len is ignored.
     */
    inline val empty get() = (v and 0xFFFF) == 0

    operator fun component1() = v and 0xFFFF
    operator fun component2() = v ushr 16
}
