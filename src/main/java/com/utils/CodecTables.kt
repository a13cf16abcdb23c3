/*
 * Bundles a decoding table and an encoding table into one value.
 */
package com.utils

internal data class CodecTables(val decodingTable: ByteArray, val encodingTable: ByteArray)
