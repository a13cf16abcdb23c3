/*
 * Byte buffer that doubles its capacity when an append would overflow, counting valid bytes in
 * len. arr and array expose the backing store, which can be longer than len and is replaced on
 * growth. So only the first len bytes are meaningful, and references held from before a growth go
 * stale.
 */
package com.utils

@Suppress("NOTHING_TO_INLINE", "unused")
internal class GrowableByteArray(cap: Int = 16) {
    private var cap = cap

    @JvmField
    var arr = ByteArray(cap)

    @JvmField
    var len = 0

    val array: ByteArray
        get() = arr

    val length: Int
        get() = len

    /**
     * Doubles until the request fits: from 16, a request for 40 gives 32 and then 64.
     */
    private fun growTo(newSize: Int) {
        var cap = cap
        do {
            cap *= 2
        } while (newSize > cap)
        val new = ByteArray(cap)
        arr.copyInto(new, 0, 0, len)
        arr = new
        this.cap = cap
    }

    fun add(byte: Byte) {
        val newLen = len + 1
        if (newLen > cap)
            growTo(newLen)
        arr[len] = byte
        len = newLen
    }

    /**
     * Only the length resets; capacity and old bytes stay.
     */
    fun clear(): GrowableByteArray{
        len = 0
        return this
    }

    fun add(byte1: Byte, byte2: Byte) {
        val newLen = len + 2
        if (newLen > cap)
            growTo(newLen)
        with(arr) {
            arr[len++] = byte1
            arr[len++] = byte2
        }
        len = newLen
    }

    fun add(byte1: Byte, byte2: Byte, byte3: Byte, byte4: Byte) {
        val newLen = len + 4
        if (newLen > cap)
            growTo(newLen)
        with(arr) {
            arr[len++] = byte1
            arr[len++] = byte2
            arr[len++] = byte3
            arr[len++] = byte4
        }
        len = newLen
    }

    // count is the exclusive end index into bytes.
    fun add(bytes: ByteArray, offset: Int = 0, count: Int = bytes.size) {
        // Appends count - offset bytes: offset 2 and count 5 append three.
        val newLen = len + (count - offset)
        if (newLen > cap)
            growTo(newLen)
        bytes.copyInto(arr, len, offset, count)
        len = newLen
    }
}
