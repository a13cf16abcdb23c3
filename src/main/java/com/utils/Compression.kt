/*
 * Low-level helpers for a byte-oriented codec. Little-endian readers turn byte arrays into ints. A
 * bitmap picks which byte values act as codes and builds paired lookup tables from them.
 * encodeLiteral writes each literal run as one or two code bytes followed by the raw bytes into a
 * GrowableByteArray. A one-slot atomic cache lets callers reuse a GrowableByteArray by pairing
 * newGrowableByteArray with freeGrowableByteArray.
 */
package com.utils

import java.util.concurrent.atomic.AtomicReference

private const val bloomFilterBitsNum = 4096 // must be > 0 and a power of two

/**
 * Because the bit count is a power of two, "index and mask" keeps any index in 0..4095, like a
 * cheap modulo.
 */
private const val bloomFilterMask = bloomFilterBitsNum - 1

/**
 * Ceiling division of bits by 32, so 4096 bits need 128 ints.
 */
private const val bloomFilterArrayElementsNum = (bloomFilterBitsNum + Int.SIZE_BITS - 1) / Int.SIZE_BITS

private fun bitIsSet(bits: IntArray, index: Int): Boolean {
    // Index shr 5 picks the 32-bit word and the low five bits pick the bit, so index 37 tests bit
    // 5 of word 1.
    return (bits[index shr 5] and (1 shl (index and ((1 shl 5) - 1)))) != 0
}

internal fun intArrayFromBytes(bytes: ByteArray, start: Int, length: Int): IntArray {
    // Only the range is checked, and a tail shorter than four bytes is dropped because length / 4
    // truncates.
    if (start + length > bytes.size) throw IllegalArgumentException("Unexpected end of data")
    val intArray = IntArray(length / Int.SIZE_BYTES)
    for (i in intArray.indices) {
        val startI = i * Int.SIZE_BYTES + start
        // Little-endian: the byte at startI becomes the least significant eight bits.
        intArray[i] = (bytes[startI + 3].toInt() and 0xff shl 24) or (
                        bytes[startI + 2].toInt() and 0xff shl 16) or (
                        bytes[startI + 1].toInt() and 0xff shl 8) or
                          (bytes[startI].toInt() and 0xff)
    }
    return intArray
}

private const val delValue = "\u007f"

private const val delReplaceValue = "(=>]|[<=)"

private const val crlfValue = "\\r\\n"

/** Replaces the del value with "(=>]|[<=)" and then escaped "\\r\\n" sequences with the del value */
fun crlfTransform(s: String): String {
    // Existing DEL characters are moved to the marker first, so that DEL is free to stand for each
    // escaped "\r\n" text sequence.
    return s.replace(delValue, delReplaceValue).replace(crlfValue, delValue)
}

/** Inverse transform of [crlfTransform] */
fun crlfTransformInverse(s: String): String {
    // This runs in the reverse order of crlfTransform, so DELs that are restored from the marker
    // are not turned back into "\r\n".
    return s.replace(delValue, crlfValue).replace(delReplaceValue, delValue)
}

private fun secondByteIsZero(value: Int) = (value and 0xff00) == 0

private const val repeatCodeChar = 127.toByte()

private const val repeatCode = 0x5A // "Z"

private const val repeatsHashTableSize = 1024

private const val repeatsHashTableMask = repeatsHashTableSize - 1

private const val repeatLenMin = 8

private const val repeatLenMax = 10 + 197

private const val repeatLengthsNum = repeatLenMax - repeatLenMin + 1

private const val repeatBackOffsetMax = 3766

private const val dictWordShortCodesNum = 22

private const val dictWordFirstByteCodesNum = 44

private const val literalShortCodesNum = 23

private const val literalFirstByteCodesStart = dictWordFirstByteCodesNum

private const val codesNum = 91

/**
 * 23 + 91 * 23 = 2116 is the longest run one header can describe. The one-byte form covers lengths
 * 1..23 and the two-byte form covers 24..2116.
 */
private const val literalLenMax = literalShortCodesNum + codesNum * literalShortCodesNum

private const val invalidCode: Int = 0xff

private fun makeCodecTables(): CodecTables {
    // Bitmap of the byte values that are used as codes
    val codeCharsBits = intArrayOf(0, -1342177349, -268435457, -1, 0, 0, 0, 0)
    // Byte values that are not codes map to 0xff.
    val indexOfNthChar = ByteArray(256) { invalidCode.toByte() }
    val charOfNthIndex = ByteArray(55 + 36)
    var i = 0
    // Scanning upward gives the i-th set bit code index i, so the two tables invert each other for
    // every code byte.
    for (ch in 0 until 256) {
        if (bitIsSet(codeCharsBits, ch)) {
            indexOfNthChar[ch] = i.toByte()
            charOfNthIndex[i] = ch.toByte()
            i += 1
        }
    }
    return CodecTables(indexOfNthChar, charOfNthIndex)
}

private val codecTables = makeCodecTables()

internal val decodingTable = codecTables.decodingTable

internal val encodingTable = codecTables.encodingTable

private fun readByte(bytes: ByteArray, index: Int) = bytes[index].toInt() and 0xff

/**
 * Maps a raw byte to its code index, or to 0xff when the byte is not a code.
 */
private fun readAndDecodeByte(bytes: ByteArray, index: Int) = decodingTable[readByte(bytes, index)].toInt() and 0xff

private fun decode(value: Int) = decodingTable[value].toInt() and 0xff

private fun readShort(bytes: ByteArray, index: Int): Int {
    return (bytes[index + 1].toInt() and 0xff shl 8) or (bytes[index].toInt() and 0xff)
}

private fun readInt(bytes: ByteArray, index: Int): Int {
    return (bytes[index + 3].toInt() and 0xff shl 24) or (
                bytes[index + 2].toInt() and 0xff shl 16) or (
                bytes[index + 1].toInt() and 0xff shl 8) or
                  (bytes[index].toInt() and 0xff)
}

private fun writeIntAtStart(bytes: ByteArray, value: Int) {
    bytes[0] = value.toByte()
    bytes[1] = (value shr 8).toByte()
    bytes[2] = (value shr 16).toByte()
    bytes[3] = (value shr 24).toByte()
}

private fun Byte.b2i() = toInt() and 0xff

private fun hashFunc(value: Int): Int {
    var v = value
    val prime = 73244475
    v = v xor (v ushr 16)
    v *= prime
    v = v xor (v ushr 16)
    v *= prime
    v = v xor (v ushr 16)
    return v
}

private fun min(a: Int, b: Int) = if (a < b) a else b

@Suppress("KotlinConstantConditions")
internal fun encodeLiteral(array: GrowableByteArray, bytes: ByteArray, start: Int, end: Int) {
    var len = end - start
    var startL = start
    while (len > 0) {
        // Runs longer than 2116 bytes are split, and each chunk gets its own header.
        val lenL = min(len, literalLenMax)
        val lenC = lenL - 1
        // For example, a 10-byte run gives lenC 9 and the single header encodingTable[53]. A
        // 100-byte run gives lenC 99 and lenB 76, which splits into lenB0 3 and remainder 7, so
        // the header is encodingTable[74] then encodingTable[3]. The largest chunk reaches index
        // 89, still below 91.
        if (lenC < literalShortCodesNum) {
            array.add(encodingTable[literalFirstByteCodesStart + lenC])
        } else {
            var lenB = lenC - literalShortCodesNum
            val lenB0 = lenB / literalShortCodesNum
            lenB -= literalShortCodesNum * lenB0
            val lenB1 = literalFirstByteCodesStart + literalShortCodesNum + lenB
            array.add(
                encodingTable[lenB1],
                encodingTable[lenB0]
            )
        }
        // The raw bytes follow their header unchanged.
        array.add(bytes, startL, startL + lenL)
        startL += lenL
        len -= lenL
    }
}

private val cachedGrowableByteArray = AtomicReference<GrowableByteArray?>(null)

internal fun newGrowableByteArray(initialCapacity: Int): GrowableByteArray {
    // getAndSet(null) hands the cached array to at most one caller. A reused array keeps its own
    // capacity and ignores initialCapacity.
    val cachedValue = cachedGrowableByteArray.getAndSet(null)
    return (if (cachedValue != null) cachedValue else GrowableByteArray(initialCapacity))
        .clear()
}

internal fun freeGrowableByteArray(value: GrowableByteArray) {
    // This replaces any array already cached, and the caller must stop using value, since the next
    // newGrowableByteArray call may return it.
    cachedGrowableByteArray.set(value)
}
