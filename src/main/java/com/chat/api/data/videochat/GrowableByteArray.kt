/*
 * Appends bytes to a backing array that at least doubles in capacity whenever an append would
 * overflow it. Callers read the result through getArray and getLength, and bytes past getLength
 * are stale. Growth swaps in a new array, so a reference taken earlier keeps the old contents.
 * clear resets only the length, so the capacity is reused.
 */
package com.chat.api.data.videochat

internal class GrowableByteArray(initialCapacity: Int = 16) {
    private var arr = ByteArray(initialCapacity)
    private var cap = initialCapacity
    private var len = 0

    fun getArray() = arr
    fun getLength() = len
    /**
     * Doubles at least once, then keeps doubling until the request fits, and copies only the first
     * len bytes. Example: cap 16 with a request of 40 becomes 64.
     */
    private fun growTo(reqCapactiy: Int) {
        var capacity: Int = cap
        do {
            capacity = capacity shl 1
        } while (reqCapactiy > capacity)
        val newArr = ByteArray(capacity)
        arr.copyInto(newArr, 0, 0, len)
        arr = newArr
        cap = capacity
    }

    fun add(b1: Byte, b2: Byte, b3: Byte, b4: Byte) {
        val sum: Int = len + 4
        if (sum > cap) {
            growTo(sum)
        }
        arr[len] = b1
        arr[len + 1] = b2
        arr[len + 2] = b3
        arr[len + 3] = b4
        len = sum
    }

    /**
     * Returns this so a reused builder can be chained; old bytes stay in place until they are
     * overwritten.
     */
    fun clear() = apply { len = 0 }

    fun add(b1: Byte, b2: Byte) {
        val sum: Int = len + 2
        if (sum > cap) {
            growTo(sum)
        }
        arr[len] = b1
        arr[len + 1] = b2
        len = sum
    }

    fun add(b: Byte) {
        val sum: Int = len + 1
        if (sum > cap) {
            growTo(sum)
        }
        arr[len] = b
        len = sum
    }

    fun add(
        bytes: ByteArray,
        startPos: Int = 0,
        endPos: Int = bytes.size,
    ) {
        // endPos is exclusive, so the length grows by endPos - startPos.
        val sum: Int = len + (endPos - startPos)
        if (sum > cap) {
            growTo(sum)
        }
        bytes.copyInto(arr, len, startPos, endPos)
        len = sum
    }
}
