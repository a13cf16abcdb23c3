package com.chat.api.data.videochat

/**
 * Pairs a decoding table with an encoding table; the generated equals compares the arrays by
 * reference.
 */
internal data class CodecTables(
    val decodingTable: ByteArray,
    val encodingTable: ByteArray,
)
