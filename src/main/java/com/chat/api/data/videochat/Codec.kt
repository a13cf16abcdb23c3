/*
 * Compresses and decompresses strings using a binary word dictionary plus back-references to
 * earlier bytes. The constructor parses the dictionary into a bloom filter, a hash table keyed by
 * four-byte prefixes, prefix entries and radix trees, then builds a reverse dictionary from word
 * index to bytes. compress hashes each four-byte window and first tries the longest dictionary
 * word through findWordInDictionary and findWordInRadixTree. Failing that, it tries an earlier
 * repeat, and it emits the unmatched bytes between tokens as literals. decompress reads the three
 * token kinds back, and compressJson and decompressJson strip and restore the outer brackets.
 * repeatsHashTable is per-instance state refilled on every compress call, so one instance cannot
 * run two compress calls at once.
 */
package com.chat.api.data.videochat

import com.chat.api.data.videochat.CompressionKt.crlfTransform
import com.chat.api.data.videochat.CompressionKt.decodingTable
import com.chat.api.data.videochat.CompressionKt.encodingTable
import com.chat.api.data.videochat.CompressionKt.crlfTransformInverse
import com.chat.api.data.videochat.CompressionKt.encodeLiteral
import com.chat.api.data.videochat.CompressionKt.freeGrowableByteArray
import com.chat.api.data.videochat.CompressionKt.intArrayFromBytes
import com.chat.api.data.videochat.CompressionKt.newGrowableByteArray

internal class Codec(
    dict: ByteArray,
) : JsonCodec {

    /**
     * Holds 128 ints read from 512 bytes; findWordInDictionary tests one bit chosen by the low 12
     * bits of the hash, which rejects most windows before any table lookup.
     */
    private val bloomFilter: IntArray
    /**
     * Indexed by hash and dictionaryHashTableMask; each slot packs an offset, counted in int
     * pairs, above the low 8 bits and an entry count in the low 8 bits, with 0 meaning an empty
     * slot.
     */
    private val dictionaryHashTable: IntArray
    private val dictionaryHashTableMask: Int
    /**
     * Holds pairs of ints: a four-byte prefix read as a little-endian int, then a packed radix
     * tree position above the low 8 bits and a node count in the low 8 bits.
     */
    private val dictionaryHashTableEntries: IntArray
    /**
     * Each node is a 7-byte header followed by its word bytes: subtree count, subtree offset, word
     * length and word code, with the 16-bit values little-endian; sibling nodes follow one another
     * directly.
     */
    private val radixTrees: ByteArray
    /**
     * Holds the last position seen for each 10-bit hash bucket; stored as Short and read back with
     * and 0xFFFF.
     */
    private val repeatsHashTable = ShortArray(1024)
    private val wordsNum: Int
    /**
     * Sized to the maximum word length only while the reverse dictionary is built, then replaced
     * by an empty array.
     */
    private var reverseDictionaryWordBuf: ByteArray
    /**
     * Maps a word index to that word's bytes; decompress uses it to expand dictionary tokens.
     */
    private val reverseDictionary: Array<ByteArray>

    init {
        var i = 0
        var sw = dict.size
        // The header is five little-endian 32-bit ints, so 20 bytes must exist before any of them
        // is read.
        if (sw < 20) {
            error("Dictionary is too short, cannot read header")
        }
        val signature = ( dict[i].toInt() and 0xFF) or (dict[i + 1].toInt() and 0xFF shl 8) or
            (dict[i + 2].toInt() and 0xFF shl 16) or (dict[i + 3].toInt() and 0xFF shl 24)
        if (signature != 1413695812) {
            error("Invalid dictionary signature")
        }
        i += 4
        wordsNum = ( dict[i].toInt() and 0xFF) or (dict[i + 1].toInt() and 0xFF shl 8) or
            (dict[i + 2].toInt() and 0xFF shl 16) or (dict[i + 3].toInt() and 0xFF shl 24)
        // wordsNum sizes the reverse dictionary and bounds every word index that decompress
        // accepts.
        if (wordsNum < 0 || wordsNum > 2024) {
            error("Invalid dictionary words num")
        }
        i += 4
        val sectionsSz = ( dict[i].toInt() and 0xFF) or (dict[i + 1].toInt() and 0xFF shl 8) or
            (dict[i + 2].toInt() and 0xFF shl 16) or (dict[i + 3].toInt() and 0xFF shl 24)
        // sectionsSz is the number of prefix entries and may not exceed wordsNum.
        if (sectionsSz < 0 || sectionsSz > wordsNum) {
            error("Invalid dictionary prefixes num")
        }
        i += 4
        val hashTableSize = ( dict[i].toInt() and 0xFF) or (dict[i + 1].toInt() and 0xFF shl 8) or
            (dict[i + 2].toInt() and 0xFF shl 16) or (dict[i + 3].toInt() and 0xFF shl 24)
        // the hash table size must be a power of two
        if (hashTableSize < 1 || ((hashTableSize - 1) and hashTableSize) != 0) {
            error("Invalid dictionary hash table size")
        }
        if (hashTableSize > (sw - 20) / 4) {
            error("Dictionary hash table does not fit the data")
        }
        dictionaryHashTableMask = hashTableSize - 1
        i += 4
        // sw is reused here for the maximum word length, which sizes reverseDictionaryWordBuf.
        sw = (dict[i].toInt() and 0xFF) or (dict[i + 1].toInt() and 0xFF shl 8) or
            (dict[i + 2].toInt() and 0xFF shl 16) or (dict[i + 3].toInt() and 0xFF shl 24)
        if ((sw in 5..1048576)) {} else {
            error("Invalid max len of the dictionary words")
        }
        i += 4
        // Each section's byte length is exactly how far i advances: 512 for the bloom filter, 4
        // per hash slot and 8 per prefix entry.
        bloomFilter = intArrayFromBytes(dict, i, 512)
        i += 512
        dictionaryHashTable = intArrayFromBytes(dict, i, hashTableSize shl 2)
        i += hashTableSize shl 2
        dictionaryHashTableEntries = intArrayFromBytes(dict, i, sectionsSz shl 3)
        i += sectionsSz shl 3
        if (dict.size - i < 8) {
            error("Unexpected end of the dictionary data")
        }
        // Everything after the prefix entries forms the radix tree area, and tree positions stored
        // in the tables are offsets into it.
        radixTrees = dict.copyOfRange(i, dict.size)
        reverseDictionaryWordBuf = ByteArray(sw)
        reverseDictionary = makeReverseDictionary()
        reverseDictionaryWordBuf = ByteArray(0)
    }

    /**
     * Returns an empty result unless the four bytes at start are a known prefix. In that case it
     * searches that prefix's radix tree from start + 4 with total length end - start, so the
     * matched length includes the 4 prefix bytes. Example: a hash of 0x12345 keeps 0x345 = 837, so
     * it tests bit 837 and 31 = 5 of bloomFilter[837 shr 5 = 26].
     */
    private fun findWordInDictionary(valueInt: Int, hash: Int, src: ByteArray, start: Int, end: Int): WordCodeAndLen {
        // bloom filter check
        if (bloomFilter[(hash and 0xFFF) shr 5] and (1 shl (hash and 0x1F)) == 0) {
            return WordCodeAndLen()
        }
        val hashTableIdx = hash and dictionaryHashTableMask
        val entry = OffsetAndNum(dictionaryHashTable[hashTableIdx]).value
        if (entry == 0) {
            return WordCodeAndLen()
        }
        // Doubling the slot's pair offset gives an int index. The low byte says how many pairs to
        // scan, and the stored prefix must equal valueInt exactly because different prefixes can
        // share a slot.
        val entriesPos = ((entry ushr 8) shl 1)
        for (i in entriesPos..<entriesPos + ((entry and 0xFF) shl 1) step 2) {
            if (dictionaryHashTableEntries[i] == valueInt) {
                val entry2 = OffsetAndNum(dictionaryHashTableEntries[i + 1]).value
                return findWordInRadixTree(entry2 ushr 8, entry2 and 0xFF, src, start + 4, end - start, 4)
            }
        }
        return WordCodeAndLen()
    }

    // the result holds the word code in the low 16 bits and the matched length in the high 16 bits
    private fun findWordInRadixTree(
        radixTreePos: Int, numberOfWords: Int, src: ByteArray, startPos: Int, totalLen: Int, skippedPrefix: Int,
    ): WordCodeAndLen {
        val radixTree = radixTrees
        var readPos: Int
        val len = totalLen - skippedPrefix
        // looking in words
        readPos = radixTreePos
        // Siblings are scanned in order and the first one whose bytes match wins. len counts the
        // bytes still unmatched after the skipped prefix, and a word longer than that is passed
        // over by stepping past its 7-byte header and bytes.
        for (i in numberOfWords downTo 1) {
            val wordLen = radixTree[readPos + 3].toInt() and 0xFF or (radixTree[readPos + 4].toInt() and 0xFF shl 8)
            if (len < wordLen) {
                readPos += wordLen + 7
                continue
            }
            var match = true
            for (j in 0 until wordLen) {
                if (radixTree[readPos + 7 + j] != src[startPos + j]) {
                    match = false
                    break
                }
            }
            if (!match) {
                readPos += wordLen + 7
                continue
            }
            val wordCode = radixTree[readPos + 5].toInt() and 0xFF or (radixTree[readPos + 6].toInt() and 0xFF shl 8)
            val matchedLen = skippedPrefix + wordLen
            val subtreesNum = radixTree[readPos].toInt() and 0xFF
            // A deeper match is tried first so the longest word is preferred. If the subtree
            // yields code 0, this node's own code and length are returned instead, and a node
            // whose own code is 0 reads as no match to callers.
            if (subtreesNum > 0 && len > wordLen) {
                // Subtree offsets are relative to radixTreePos, the start of the current sibling
                // list, which is the same rule makeWords uses.
                val subtreePos = radixTreePos +
                    (radixTree[readPos + 1].toInt() and 0xFF or (radixTree[readPos + 2].toInt() and 0xFF shl 8))
                val subtreeWord = findWordInRadixTree(
                    subtreePos, subtreesNum, src, startPos + wordLen, totalLen, matchedLen)
                if ((subtreeWord.value and 0xFFFF) != 0) {
                    return subtreeWord
                }
            }
            return WordCodeAndLen(wordCode, matchedLen)
        }
        return WordCodeAndLen()
    }

    /**
     * Rebuilds every word by writing each prefix little-endian into buf[0..3] and walking that
     * prefix's radix tree. requireNoNulls throws if any index below wordsNum was never filled, so
     * the trees must cover every index.
     */
    private fun makeReverseDictionary(): Array<ByteArray> {
        val dictionary = arrayOfNulls<ByteArray>(wordsNum)
        val buf = reverseDictionaryWordBuf
        for (hashTableEntryIdx in dictionaryHashTableEntries.indices step 2) {
            val valueInt = dictionaryHashTableEntries[hashTableEntryIdx]
            buf[0] = valueInt.toByte()
            buf[1] = (valueInt shr 8).toByte()
            buf[2] = (valueInt shr 16).toByte()
            buf[3] = (valueInt shr 24).toByte()
            val entry = OffsetAndNum(dictionaryHashTableEntries[hashTableEntryIdx + 1]).value
            makeWords(dictionary, 4, entry ushr 8, entry and 0xFF)
        }
        return dictionary.requireNoNulls()
    }

    /**
     * Walks the tree depth-first, writing each node's bytes at offset len in
     * reverseDictionaryWordBuf, so the buffer holds the full path from the prefix to the current
     * node. Each sibling overwrites the same region once the previous sibling and its subtree are
     * finished.
     */
    private fun makeWords(dictionary: Array<ByteArray?>, len: Int, radixTreePos: Int, numberOfWords: Int) {
        val radixTree = radixTrees
        var readPos = radixTreePos
        for (i in numberOfWords downTo 1) {
            // reading the header
            val subtreesNum: Int = radixTree[readPos].toInt() and 0xFF
            val endSubtreeOffset = radixTree[readPos + 1].toInt() and 0xFF or (radixTree[readPos + 2].toInt() and 0xFF shl 8)
            val wordLen = radixTree[readPos + 3].toInt() and 0xFF or (radixTree[readPos + 4].toInt() and 0xFF shl 8)
            val wordCode = radixTree[readPos + 5].toInt() and 0xFF or (radixTree[readPos + 6].toInt() and 0xFF shl 8)
            readPos += 7
            // copying the word
            val newLen = len + wordLen
            radixTree.copyInto(reverseDictionaryWordBuf, len, readPos, readPos + wordLen)
            // if the node contains a word, we put it into dictionary
            if (wordCode != 0) {
                // The index mirrors decompress: the low code byte maps through decodingTable, and
                // a non-zero high byte adds 22 times its own mapped value.
                var index = decodingTable[wordCode and 0xFF].toInt() and 0xFF
                if (wordCode and 0xFF00 != 0) {
                    index += 22 * (decodingTable[wordCode shr 8].toInt() and 0xFF)
                }
                dictionary[index] = reverseDictionaryWordBuf.copyOfRange(0, newLen)
            }
            // recursively calling for subtrees
            if (subtreesNum > 0) {
                makeWords(dictionary, newLen, endSubtreeOffset + radixTreePos, subtreesNum)
            }
            // readPos has already passed the header, so skipping wordLen bytes lands on the next
            // sibling.
            readPos += wordLen
        }
    }

    fun compress(s: String): String {
        if (s == "") {
            return ""
        }

        // ISO_8859_1 maps each char to one byte and back, so byte positions equal char positions
        // in both directions.
        val bytes = s.toByteArray(Charsets.ISO_8859_1)
        val len = bytes.size
        var readPos = 0
        var writePos = 0
        var v: Int
        var m: Int
        var code: Int
        // Matching starts only where at least five bytes remain; shorter inputs and the tail go
        // out through the final encodeLiteral.
        val endPos = len - 4
        if (endPos > 0) {
            repeatsHashTable.fill(0, 0, repeatsHashTable.size)
        }

        val compressedBuilder = newGrowableByteArray(len / 2)
        while (readPos < endPos) {
            // hashing the next four bytes
            v =  bytes[readPos].toInt() and 0xFF or (bytes[readPos + 1].toInt() and 0xFF shl 8) or
                (bytes[readPos + 2].toInt() and 0xFF shl 16) or (bytes[readPos + 3].toInt() and 0xFF shl 24)
            // Mixes the four bytes into m, which then selects the bloom filter bit, the dictionary
            // hash slot and the repeat bucket.
            m = ((v ushr 16) xor v) * 73244475
            m = (m xor (m ushr 16)) * 73244475
            m = m xor (m ushr 16)
            val word = findWordInDictionary(v, m, bytes, readPos, len).value
            code = word and 0xFFFF
            var repeatLen: Int
            if (code == 0) {
                // Every position without a dictionary match is recorded, even when no repeat
                // follows. An unused bucket reads as position 0, which the byte comparison still
                // verifies.
                val hashTableIdx = m and 1023
                val prevOccurrenceIndex = repeatsHashTable[hashTableIdx].toInt() and 0xFFFF
                repeatsHashTable[hashTableIdx] = readPos.toShort()
                val prevDist = readPos - prevOccurrenceIndex
                // The 207-byte cap keeps repeatLen - 8 below 200, and the prevDist cap keeps the
                // source from overlapping the bytes being encoded.
                repeatLen = minOf(len - readPos, 207, prevDist)
                if (repeatLen < 8) {
                    readPos += 1
                    continue
                }
                for (i in 0 until repeatLen) {
                    if (bytes[prevOccurrenceIndex + i] != bytes[readPos + i]) {
                        repeatLen = i
                        break
                    }
                }
                if (repeatLen < 8) {
                    readPos += 1
                    continue
                }
                // At decode time the output length equals readPos, so copying from readPos - dist
                // - repeatLen lands exactly on prevOccurrenceIndex.
                val dist = prevDist - repeatLen
                // Limiting dist to 3766 keeps repeatCode within three base-91 digits: 3766 * 200 +
                // 199 = 753399, which is below 91 cubed, 753571.
                if (dist > 3766) {
                    readPos += 1
                    continue
                }
                // Unmatched bytes between writePos and readPos are flushed first so that tokens
                // stay in input order.
                encodeLiteral(compressedBuilder, bytes, writePos, readPos)
                // encoding:
                //   len - 8 = repeatCode % 200
                //   dist = repeatCode / 200
                val repeatCode: Int = dist * 200 + (repeatLen - 8)
                compressedBuilder.add(127.toByte(), encodingTable[repeatCode % 91],
                    encodingTable[(repeatCode / 91) % 91], encodingTable[repeatCode / 91 / 91])
            } else {
                repeatLen = word ushr 16
                // found dictionary word with code
                encodeLiteral(compressedBuilder, bytes, writePos, readPos)
                compressedBuilder.apply {
                    // One-byte codes have a zero high byte; otherwise the low byte goes first,
                    // which is the order decompress reads.
                    if (word and 0xFF00 != 0) {
                        add(code.toByte(), (code shr 8).toByte())
                    } else {
                        add(code.toByte())
                    }
                }
            }
            // Both pointers jump past the consumed bytes; for a dictionary word this length
            // already includes the four prefix bytes.
            writePos = readPos + repeatLen
            readPos = writePos
        }
        encodeLiteral(compressedBuilder, bytes, writePos, len)
        val s = String(compressedBuilder.getArray(), 0, compressedBuilder.getLength(), Charsets.ISO_8859_1)
        freeGrowableByteArray(compressedBuilder)
        return s
    }

    /**
     * Drops the first and last chars, so json must be at least two chars long. decompressJson puts
     * back '{' '}' or '[' ']' and undoes crlfTransform with crlfTransformInverse.
     */
    override fun compressJson(json: String, crlf: Boolean): String = compress(if (crlf) crlfTransform(
        json.substring(1, json.length - 1)) else json.substring(1, json.length - 1))

    fun decompress(s: String): String {
        if (s == "") {
            return ""
        }
        val bytes = s.toByteArray(Charsets.ISO_8859_1)
        val len = bytes.size
        var endPos: Int

        // Starts with four times the input length as capacity; the builder grows as needed.
        val decompressedBuilder = newGrowableByteArray(len shl 2)
        var readPos = 0
        var b: Int
        var b2: Int
        var wrdIndex: Int
        // Each token starts with a byte mapped through decodingTable: 0-21 is a one-byte word,
        // 22-43 a two-byte word, 44-89 a literal and 90-254 a four-byte repeat, while 255 rejects
        // the byte.
        while (readPos < len) {
            b = bytes[readPos].toInt() and 0xFF
            wrdIndex = decodingTable[b].toInt() and 0xFF
            if (wrdIndex == 255) {
                throw IllegalStateException(
                    "Invalid first byte of code, i = $readPos, code = $wrdIndex, " +
                        "val = ${bytes[readPos].toInt() and 0xFF}, str = ${String(bytes, 0, readPos, charset = Charsets.ISO_8859_1)}")
            }
            var nextPos = readPos + 1
            if (wrdIndex < 44) {
                // dictionary word
                if (wrdIndex >= 22) {
                    if (nextPos >= len) {
                        error("Unexpected end of data while reading dictionary word code")
                    }
                    b2 = decodingTable[bytes[nextPos].toInt() and 0xFF].toInt() and 0xFF
                    if (b2 == 255) {
                        error("Invalid second byte of dictionary word code")
                    }
                    // Example: a first byte mapping to 25 and a second mapping to 3 give word
                    // index 25 + 66 = 91.
                    wrdIndex += 22 * b2
                    readPos += 2
                } else {
                    readPos = nextPos
                }
                if (wrdIndex < wordsNum) {
                    decompressedBuilder.add(reverseDictionary[wrdIndex])
                } else {
                    error("Invalid dictionary word index")
                }
            } else if (wrdIndex < 90) {
                // literal
                var literalLen = wrdIndex - 43
                if (wrdIndex >= 67) {
                    if (nextPos >= len) {
                        error("Unexpected end of data while reading literal code")
                    }
                    b2 = decodingTable[bytes[nextPos].toInt() and 0xFF].toInt() and 0xFF
                    if (b2 == 255) {
                        error("Invalid second byte of literal code")
                    }
                    literalLen += 23 * b2
                    nextPos = readPos + 2
                }
                // Literal bytes are copied raw from the input, so readPos jumps past them.
                readPos = nextPos + literalLen
                if (readPos <= len) {
                    decompressedBuilder.add(bytes, nextPos, readPos)
                } else {
                    error("Unexpected end of data while reading literal content")
                }
            } else {
                // repeat of earlier output
                if (readPos + 3 >= len) {
                    error("Unexpected end of data while reading repeat code")
                }
                b2 = decodingTable[bytes[nextPos].toInt() and 0xFF].toInt() and 0xFF
                val b3 = decodingTable[bytes[readPos + 2].toInt() and 0xFF].toInt() and 0xFF
                val b4 = decodingTable[bytes[readPos + 3].toInt() and 0xFF].toInt() and 0xFF
                if (b2 == 255 || b3 == 255 || b4 == 255) {
                    error("Invalid second+ bytes of repeat code")
                }
                // The digits are little-endian base 91, with 8281 being 91 squared. The quotient
                // by 200 gives the distance and the remainder plus 8 gives the length, which
                // inverts compress.
                val repeatCode = b4 * 8281 + (b3 * 91 + b2)
                val dist = repeatCode / 200
                val repeatLen = repeatCode + 8 - dist * 200
                val distBytesSize = 4
                endPos = decompressedBuilder.getLength() - dist
                val startPos = endPos - repeatLen
                if (startPos < 0) {
                    error("Invalid repeat pos and/or length")
                }
                // The source array is fetched before add, so if growth swaps in a new backing
                // array the copy still reads the same bytes from the old one. Since dist is never
                // negative, endPos cannot pass the current length.
                decompressedBuilder.add(decompressedBuilder.getArray(), startPos, endPos)
                readPos += distBytesSize
            }
        }
        val s = String(decompressedBuilder.getArray(), 0, decompressedBuilder.getLength(), charset = Charsets.ISO_8859_1)
        freeGrowableByteArray(decompressedBuilder)
        return s
    }

    /**
     * Wraps the result in '{' '}' when getJsonObject is true and in '[' ']' otherwise, after
     * applying crlfTransformInverse when crlf is set.
     */
    override fun decompressJson(str: String, crlf: Boolean, getJsonObject: Boolean): String =
        "${if (getJsonObject) '{' else '['}${decompress(str).let { if (crlf) crlfTransformInverse(it) else it }}${if (getJsonObject) '}' else ']'}"
}
