/*
 * Compresses text into a stream of dictionary-word, literal and repeat tokens, and restores it,
 * using a prebuilt dictionary blob. The constructor checks the blob's header, slices it into a
 * bloom filter, a bucket table, key entries and radix trees, then walks every tree once to build
 * the word-number-to-bytes table that decompress needs. compress hashes each 4-byte window and
 * probes the filter, then the bucket, then a radix tree for the longest word. On a miss it looks
 * for an earlier repeat of at least 8 bytes through a 1024-slot position table, and otherwise
 * extends a pending literal. repeatsHashTable is instance state that every compress call rewrites,
 * so concurrent compress calls on one instance share it.
 */
package com.utils

internal class Codec(dict: ByteArray) {
    /**
     * Sizes reverseDictionary and is the upper bound decompress checks each decoded word number
     * against.
     */
    private val wordsNum: Int
    /**
     * Bucket count minus one; the count is a power of two, so wordHash and this mask always gives
     * a bucket index in range.
     */
    private val dictionaryHashTableMask: Int
    /**
     * 128 ints give 4096 bits; the low 12 bits of the word hash pick one bit, and a clear bit
     * means no dictionary key has that hash, so the bucket probe is skipped.
     */
    private val bloomFilter: IntArray
    /**
     * Each bucket packs the starting entry number in its upper 24 bits and the entry count in its
     * low 8 bits; a value of 0 marks an empty bucket.
     */
    private val dictionaryHashTable: IntArray
    /**
     * Two ints per entry: the word's first four bytes as a little-endian int, then the radix
     * tree's root offset shifted left by 8 with the root sibling count in the low 8 bits.
     */
    private val dictionaryHashTableEntries: IntArray
    /**
     * Sibling nodes are packed back to back, each being a 7-byte header followed by its prefix
     * bytes: child count (byte 0), child offset (bytes 1-2), prefix length (bytes 3-4) and word
     * code (bytes 5-6, 0 when no word ends there), all little-endian.
     */
    private val radixTrees: ByteArray
    /**
     * Holds the low 16 bits of the last input position seen for each repeat hash slot.
     */
    private val repeatsHashTable: ShortArray
    /**
     * Scratch buffer in which makeWords assembles each word; it is only used while the constructor
     * runs.
     */
    private var reverseDictionaryWordBuf: ByteArray
    /**
     * Maps a decoded word number to that word's bytes; the constructor guarantees every slot is
     * non-null.
     */
    private val reverseDictionary: Array<ByteArray?>

    init {
        // Read and verify dictionary file header
        if (dict.size < 20) {
            throw IllegalStateException("Dictionary is too short, cannot read header")
        }

        val signature = (dict[0].toInt() and 0xff) or
                ((dict[1].toInt() and 0xff) shl 8) or
                ((dict[2].toInt() and 0xff) shl 16) or
                ((dict[3].toInt() and 0xff) shl 24)
        if (signature != 0x54434944) {
            throw IllegalStateException("Invalid dictionary signature")
        }

        wordsNum = (dict[4].toInt() and 0xff) or
                ((dict[5].toInt() and 0xff) shl 8) or
                ((dict[6].toInt() and 0xff) shl 16) or
                ((dict[7].toInt() and 0xff) shl 24)
        if (wordsNum > 2024) {
            throw IllegalStateException("Invalid dictionary words num")
        }

        val prefixesNum = (dict[8].toInt() and 0xff) or
                ((dict[9].toInt() and 0xff) shl 8) or
                ((dict[10].toInt() and 0xff) shl 16) or
                ((dict[11].toInt() and 0xff) shl 24)
        if (prefixesNum > wordsNum) {
            throw IllegalStateException("Invalid dictionary prefixes num")
        }

        val dictionaryHashTableSize = (dict[12].toInt() and 0xff) or
                ((dict[13].toInt() and 0xff) shl 8) or
                ((dict[14].toInt() and 0xff) shl 16) or
                ((dict[15].toInt() and 0xff) shl 24)
        // A positive power of two has exactly one bit set, so size and (size - 1) is zero only
        // then; this lets a mask stand in for a modulo.
        if (dictionaryHashTableSize < 1 || (dictionaryHashTableSize and (dictionaryHashTableSize - 1)) != 0) {
            throw IllegalStateException("Invalid dictionary hash table size")
        }
        dictionaryHashTableMask = dictionaryHashTableSize - 1

        val maxDictionaryWordLen = (dict[16].toInt() and 0xff) or
                ((dict[17].toInt() and 0xff) shl 8) or
                ((dict[18].toInt() and 0xff) shl 16) or
                ((dict[19].toInt() and 0xff) shl 24)
        // This value sizes the scratch buffer that makeWords fills, so it must be at least the
        // byte length of the longest word in the trees.
        if (maxDictionaryWordLen < 5 || maxDictionaryWordLen > 1048576) {
            throw IllegalStateException("Invalid max len of the dictionary words")
        }

        // Read and verify dictionary data
        var offset = 20

        bloomFilter = intArrayFromBytes(dict, offset, 512)
        offset += 512

        dictionaryHashTable = intArrayFromBytes(dict, offset, dictionaryHashTableSize * 4)
        offset += dictionaryHashTableSize * 4

        dictionaryHashTableEntries = intArrayFromBytes(dict, offset, prefixesNum * 8)
        offset += prefixesNum * 8

        // At least one 7-byte node header plus prefix data must remain for the radix trees.
        if (dict.size - offset < 8) {
            throw IllegalStateException("Unexpected end of the dictionary data")
        }
        radixTrees = dict.copyOfRange(offset, dict.size)

        repeatsHashTable = ShortArray(1024)
        // The buffer must exist before makeReverseDictionary runs and is replaced by an empty
        // array right after, because nothing uses it once every word has been materialized.
        reverseDictionaryWordBuf = ByteArray(maxDictionaryWordLen)
        reverseDictionary = makeReverseDictionary()
        reverseDictionaryWordBuf = ByteArray(0)
    }

    /**
     * Returns a match whose low 16 bits are the word code and whose upper bits are the matched
     * length, or an empty result, which compress reads as code 0, meaning no match.
     */
    private fun findWordInDictionary(wordAndLen: Int, wordHash: Int, dataStr: ByteArray, dataPos: Int, dataLen: Int): WordCodeAndLen {
        return if ((bloomFilter[(wordHash and 0x0fff) shr 5] and (1 shl (wordHash and 0x1f))) != 0) {
            val encodingTableEntryNum = wordHash and dictionaryHashTableMask

            val entriesNumAndStartingIdx = OffsetAndNum(dictionaryHashTable[encodingTableEntryNum])
            if (entriesNumAndStartingIdx.value == 0) {
                WordCodeAndLen()
            } else {
                // Indices are doubled because each entry takes two ints; for example a bucket
                // value of 0x503 gives startingIdx 10 and entriesLen 6, so entries at 10, 12 and
                // 14 are compared.
                val startingIdx = (entriesNumAndStartingIdx.value ushr 8) * 2
                val entriesLen = (entriesNumAndStartingIdx.value and 0xff) * 2
                val progression = startingIdx until startingIdx + entriesLen step 2
                var found = false
                var result = WordCodeAndLen()
                for (idx in progression) {
                    // Comparing the packed int checks all four leading bytes at once, so a hash
                    // collision inside the bucket cannot produce a false match.
                    if (dictionaryHashTableEntries[idx] == wordAndLen) {
                        val radixTreeData = OffsetAndNum(dictionaryHashTableEntries[idx + 1])
                        val rootOffset = radixTreeData.value ushr 8

                        // dataLen - dataPos is the byte count from the word start to the end of
                        // input, and 4 counts the key bytes already matched, so the tree search
                        // starts right after them.
                        result = findWordInRadixTree(
                            rootOffset, (radixTreeData.value and 0xff),
                            dataStr, dataPos + 4, dataLen - dataPos, 4
                        )
                        found = true
                        break
                    }
                }

                if (!found) {
                    result = WordCodeAndLen()
                }

                result
            }
        } else {
            WordCodeAndLen()
        }
    }

    /**
     * Scans one sibling group for the first node whose prefix matches the input, descends into its
     * children for a longer match, and otherwise returns that node's own code with the total
     * matched length.
     */
    private fun findWordInRadixTree(rootOffset: Int, rootEntriesNum: Int,
                                    dataStr: ByteArray, dataPos: Int, dataLen: Int, prevPrefixLen: Int): WordCodeAndLen {
        var entriesRemaining = rootEntriesNum
        var currentOffset = rootOffset
        // Bytes of input not yet matched, since dataLen counts from the word start and
        // prevPrefixLen counts what earlier levels consumed.
        val currentPrefixLen = dataLen - prevPrefixLen

        while (entriesRemaining > 0) {
            var radixTreePrefixLen = (radixTrees[currentOffset + 3].toInt() and 0xff) or
                    ((radixTrees[currentOffset + 4].toInt() and 0xff) shl 8)
            // A node whose prefix is longer than the remaining input cannot match and is skipped.
            if (currentPrefixLen >= radixTreePrefixLen) {
                var found = true
                for (i in 0 until radixTreePrefixLen) {
                    if (radixTrees[currentOffset + 7 + i] != dataStr[dataPos + i]) {
                        found = false
                        break
                    }
                }

                if (found) {
                    val wordsNumAndLen = (radixTrees[currentOffset + 5].toInt() and 0xff) or
                            ((radixTrees[currentOffset + 6].toInt() and 0xff) shl 8)
                    val newPrefixLen = prevPrefixLen + radixTreePrefixLen
                    val entriesNum = (radixTrees[currentOffset].toInt() and 0xff)
                    // Children are searched only when input remains past this prefix, because each
                    // child needs at least some further bytes.
                    if (entriesNum > 0 && currentPrefixLen > radixTreePrefixLen) {
                        val nextOffsetHigh = ((radixTrees[currentOffset + 2].toInt() and 0xff) shl 8)
                        val nextOffsetLow = radixTrees[currentOffset + 1].toInt() and 0xff
                        // Child offsets are relative to this group's rootOffset, not to the
                        // current node, matching how makeWords computes them.
                        val nextOffset = rootOffset + nextOffsetLow + nextOffsetHigh

                        val wordLen = findWordInRadixTree(
                            nextOffset, entriesNum,
                            dataStr, dataPos + radixTreePrefixLen, dataLen, newPrefixLen
                        )
                        // A non-zero child code wins because it is a longer match; otherwise this
                        // node's own code is returned.
                        if ((wordLen.value and 0xffff) != 0) {
                            return wordLen
                        }
                    }
                    // The code here may be 0 when no word ends at this node; the length is still
                    // reported, but compress treats code 0 as a miss.
                    return WordCodeAndLen(wordsNumAndLen, newPrefixLen)
                }
            }

            // A node that does not match is skipped by its 7-byte header plus its prefix bytes to
            // reach the next sibling.
            currentOffset += 7 + radixTreePrefixLen
            --entriesRemaining
        }

        return WordCodeAndLen()
    }

    /**
     * Uses every key entry's four bytes as the start of the words under its tree, then fills the
     * table depth-first via makeWords.
     */
    private fun makeReverseDictionary(): Array<ByteArray?> {
        val result = arrayOfNulls<ByteArray>(wordsNum)
        val tmpArr = reverseDictionaryWordBuf
        val progression = 0 until dictionaryHashTableEntries.size step 2
        for (i in progression) {
            // These bytes are unpacked low byte first, undoing the little-endian packing, so the
            // buffer starts with the word's original first four bytes.
            tmpArr[0] = (dictionaryHashTableEntries[i] and 0xff).toByte()
            tmpArr[1] = ((dictionaryHashTableEntries[i] shr 8) and 0xff).toByte()
            tmpArr[2] = ((dictionaryHashTableEntries[i] shr 16) and 0xff).toByte()
            tmpArr[3] = (dictionaryHashTableEntries[i] shr 24).toByte()

            val wordsNumAndLen = OffsetAndNum(dictionaryHashTableEntries[i + 1])
            makeWords(result, 4, wordsNumAndLen.value ushr 8, wordsNumAndLen.value and 0xff)
        }
        // Every word number below wordsNum must have been produced by some tree, or decompress
        // could reach a missing word.
        for (i in 0 until wordsNum) {
            if (result[i] == null) {
                throw IllegalArgumentException("null element found in $result.")
            }
        }
        return result
    }

    /**
     * Adds each node's prefix after the first prefixLen buffer bytes, stores a copy of the buffer
     * for nodes that carry a word code, and recurses into children with the longer prefix.
     */
    private fun makeWords(reverseDictionary: Array<ByteArray?>, prefixLen: Int, rootNodeOffset: Int, entriesRemaining: Int) {
        var entriesRemaining2 = entriesRemaining
        var currentOffset = rootNodeOffset
        while (entriesRemaining2 > 0) {
            val entriesNum = (radixTrees[currentOffset].toInt() and 0xff)
            val nextOffsetHigh = ((radixTrees[currentOffset + 2].toInt() and 0xff) shl 8)
            val nextOffsetLow = radixTrees[currentOffset + 1].toInt() and 0xff
            val nextOffset = rootNodeOffset + nextOffsetLow + nextOffsetHigh

            val nextPrefixLen = (radixTrees[currentOffset + 3].toInt() and 0xff) or
                    ((radixTrees[currentOffset + 4].toInt() and 0xff) shl 8)
            val wordsNumAndLen = (radixTrees[currentOffset + 5].toInt() and 0xff) or
                    ((radixTrees[currentOffset + 6].toInt() and 0xff) shl 8)

            currentOffset += 7
            // Writing at prefixLen overwrites whatever a previous sibling left there, so the first
            // newPrefixLen bytes of the buffer are exactly the path from the key down to this
            // node.
            radixTrees.copyInto(reverseDictionaryWordBuf, prefixLen, currentOffset, currentOffset + nextPrefixLen)
            val newPrefixLen = prefixLen + nextPrefixLen

            if (wordsNumAndLen != 0) {
                // The code holds encoded bytes, and decodingTable turns each into a digit; a
                // non-zero high byte adds its digit times 22, the same rule decompress uses for
                // two-byte word codes, so if the low byte decodes to 5 and the high byte to 3, the
                // index is 5 + 66 = 71.
                var wordIdx = decodingTable[wordsNumAndLen and 0xff].toInt() and 0xff
                if ((wordsNumAndLen and 0xff00) != 0) {
                    wordIdx += (decodingTable[wordsNumAndLen shr 8].toInt() and 0xff) * 22
                }
                reverseDictionary[wordIdx] = reverseDictionaryWordBuf.copyOfRange(0, newPrefixLen)
            }

            if (entriesNum > 0) {
                makeWords(reverseDictionary, newPrefixLen, nextOffset, entriesNum)
            }

            --entriesRemaining2
            currentOffset += nextPrefixLen
        }
    }

    /**
     * Scans forward and at each position emits a dictionary word or a repeat when one applies;
     * otherwise it moves on by one byte, and the skipped bytes are flushed later as one literal.
     */
    fun compress(str: String): String {
        if (str == "") {
            return ""
        }
        val dataStr = str.toByteArray(Charsets.UTF_8)
        val compressedStr = newGrowableByteArray(dataStr.size / 2)

        val dataLen = dataStr.size
        // The loop runs only while at least five bytes remain from dataPos; the final bytes are
        // always emitted by the closing literal unless a match covered them.
        val dataLenMinus4 = dataLen - 4
        if (dataLenMinus4 > 0) {
            val repeatsHashTableSize = repeatsHashTable.size
            // Cleared on each call so the slots hold positions from this input only; inputs too
            // short for the loop skip the clearing.
            repeatsHashTable.fill(0, 0, repeatsHashTableSize)
        }

        var dataPos = 0
        var pendingLiteralOffset = 0

        while (dataPos < dataLenMinus4) {
            // Packs four bytes little-endian, the same layout as the dictionary keys it is
            // compared with.
            val wordAndLen = ((dataStr[dataPos].toInt() and 0xff) or
                    ((dataStr[dataPos + 1].toInt() and 0xff) shl 8) or
                    ((dataStr[dataPos + 2].toInt() and 0xff) shl 16) or
                    (dataStr[dataPos + 3].toInt() and 0xff shl 24))

            // Multiply-and-xorshift rounds spread all four bytes into the low bits that the bloom
            // filter, bucket mask and repeat slot select.
            val wordHash0 = (wordAndLen ushr 16) xor wordAndLen
            val wordHash1 = wordHash0 * 0x45d9f3b
            val wordHash2 = (wordHash1 ushr 16) xor wordHash1
            val wordHash3 = wordHash2 * 0x45d9f3b
            val wordHash = (wordHash3 ushr 16) xor wordHash3

            val wordCodeAndLen = findWordInDictionary(wordAndLen, wordHash, dataStr, dataPos, dataLen)

            val wordCode = (wordCodeAndLen.value and 0xffff)
            if (wordCode == 0) {
                // Try to match repeating substring

                val hashEntryNum = wordHash and 1023
                // An empty slot reads 0, which just proposes position 0; the byte comparison below
                // still decides whether a match exists.
                val previousPos = repeatsHashTable[hashEntryNum].toInt() and 0xffff
                // The current position is stored whether or not a repeat is emitted, so the slot
                // always tracks the latest occurrence.
                repeatsHashTable[hashEntryNum] = dataPos.toShort()

                // The cap of 207 keeps the length minus 8 under 200, and the cap at backDist keeps
                // the source range ending before dataPos.
                var maxRepeatLen = dataLen - dataPos
                val backDist = dataPos - previousPos
                if (maxRepeatLen > 207) {
                    maxRepeatLen = 207
                }
                if (maxRepeatLen >= backDist) {
                    maxRepeatLen = backDist
                }
                // Rejects too-short candidates before any byte comparison is done.
                if (maxRepeatLen < 8) {
                    ++dataPos
                    continue
                }

                for (i in 0 until maxRepeatLen) {
                    if (dataStr[previousPos + i] != dataStr[dataPos + i]) {
                        maxRepeatLen = i
                        break
                    }
                }

                if (maxRepeatLen < 8) {
                    ++dataPos
                    continue
                }

                // The stored distance is the gap between the end of the earlier copy and dataPos;
                // the cap above makes it non-negative.
                val encodedBackDist = backDist - maxRepeatLen
                // Keeps the code within three base-91 digits: 3766 * 200 + 199 = 753399, below
                // 91^3 = 753571.
                if (encodedBackDist > 3766) {
                    ++dataPos
                    continue
                }

                // Bytes skipped since the last token must be written before this token to keep the
                // output in input order.
                encodeLiteral(compressedStr, dataStr, pendingLiteralOffset, dataPos)
                pendingLiteralOffset = dataPos + maxRepeatLen

                val encodedLen = maxRepeatLen - 8
                // For example, previousPos 10, dataPos 50 and a 12-byte match give backDist 40,
                // encodedBackDist 28 and encodedLen 4, so repeatCode 5604 is written as digits 53,
                // 61 and 0.
                val repeatCode = encodedBackDist * 200 + encodedLen

                // Lead byte 127 followed by the three base-91 digits, lowest first, which
                // decompress reads back in the same order.
                compressedStr.add(
                    127.toByte(),
                    encodingTable[repeatCode % 91],
                    encodingTable[repeatCode / 91 % 91],
                    encodingTable[repeatCode / 91 / 91]
                )

                dataPos = pendingLiteralOffset
            } else {
                // Got word from the dictionary

                val wordLen = wordCodeAndLen.value ushr 16

                encodeLiteral(compressedStr, dataStr, pendingLiteralOffset, dataPos)
                pendingLiteralOffset = dataPos + wordLen

                // A code with a zero high byte is written as one byte; otherwise both bytes are
                // written, low first.
                if ((wordCodeAndLen.value and 0xff00) == 0) {
                    compressedStr.add(wordCode.toByte())
                } else {
                    compressedStr.add(wordCode.toByte(), (wordCode shr 8).toByte())
                }

                dataPos = pendingLiteralOffset
            }
        }

        // Flushes every byte after the last token, including the tail the loop never examines.
        encodeLiteral(compressedStr, dataStr, pendingLiteralOffset, dataLen)
        // The buffer is released only after its bytes have been copied into the result string.
        return String(compressedStr.arr, 0, compressedStr.len, Charsets.UTF_8).let {
            freeGrowableByteArray(compressedStr)
            it
        }
    }

    /**
     * Drops the first and last character, the enclosing brackets, then optionally applies
     * crlfTransform before compressing; decompressJson performs the reverse steps.
     */
    fun compressJson(str: String, withCrlfTransform: Boolean): String {
        return str.substring(1, str.length - 1).let { if (withCrlfTransform) crlfTransform(it) else it }.let { compress(it) }
    }

    /**
     * Each token's lead byte decoded through decodingTable selects a kind: 255 is invalid, below
     * 22 a one-byte word, 22 to 43 a two-byte word, 44 to 66 a short literal, 67 to 89 a long
     * literal, and 90 or more a repeat.
     */
    fun decompress(str: String): String {
        if (str == "")
            return ""

        val dataStr = str.toByteArray(Charsets.UTF_8)
        val dataLen = dataStr.size
        // Starts at four times the input size as initial capacity for the expanded output.
        val decompressedStr = newGrowableByteArray(dataLen * 4)

        var i = 0
        while (i < dataLen) {
            val d0Val = dataStr[i].toInt() and 0xff
            val d0 = decodingTable[d0Val].toInt() and 0xff
            ++i
            if (d0 == 255) {
                val msg = "Invalid first byte of code, i = ${i - 1}, code = $d0, val = $d0Val, str = ${String(dataStr, 0, i - 1, Charsets.UTF_8)}"
                throw IllegalStateException(msg)
            } else if (d0 >= 44) {
                if (d0 < 90) {
                    // Literal
                    var literalLen = d0 - 43
                    // For example, a lead digit of 70 with a second digit of 2 gives 27 + 46 = 73
                    // literal bytes.
                    if (d0 >= 67) {
                        if (i >= dataLen) {
                            throw IllegalStateException("Unexpected end of data while reading literal code")
                        }
                        val d1 = decodingTable[dataStr[i].toInt() and 0xff]
                        if (d1 == 255.toByte()) {
                            throw IllegalStateException("Invalid second byte of literal code")
                        }
                        literalLen += (d1.toInt() and 0xff) * 23
                        ++i
                    }
                    if (i + literalLen > dataLen) {
                        throw IllegalStateException("Unexpected end of data while reading literal content")
                    }
                    // Literal bytes are copied unchanged from the compressed input itself.
                    decompressedStr.add(dataStr, i, i + literalLen)
                    i += literalLen
                } else if (i + 2 < dataLen) {
                    // Repeat
                    val d1 = decodingTable[dataStr[i].toInt() and 0xff]
                    val d2 = decodingTable[dataStr[i + 1].toInt() and 0xff]
                    val d3 = decodingTable[dataStr[i + 2].toInt() and 0xff]
                    if (d1 == 255.toByte() || d2 == 255.toByte() || d3 == 255.toByte()) {
                        throw IllegalStateException("Invalid second+ bytes of repeat code")
                    }
                    // Rebuilds the value from its base-91 digits, lowest first, the reverse of how
                    // compress split repeatCode.
                    val repeatLenAndRepeatPos = (d1.toInt() and 0xff) + (d2.toInt() and 0xff) * 91 + (d3.toInt() and 0xff) * 91 * 91
                    val repeatLen = 8 + repeatLenAndRepeatPos % 200
                    // The repeat ends this many bytes before the current output end
                    val repeatEnd = decompressedStr.len - repeatLenAndRepeatPos / 200
                    val repeatPos = repeatEnd - repeatLen
                    if (repeatPos < 0) {
                        throw IllegalStateException("Invalid repeat pos and/or length")
                    }

                    // repeatEnd never exceeds the current length, so the copy reads only bytes
                    // already written before it appends them.
                    decompressedStr.add(decompressedStr.arr, repeatPos, repeatEnd)
                    i += 3
                } else {
                    throw IllegalStateException("Unexpected end of data while reading repeat code")
                }
            } else {
                // Dictionary word
                var wordNum = d0
                if (d0 >= 22) {
                    if (i >= dataLen) {
                        throw IllegalStateException("Unexpected end of data while reading dictionary word code")
                    }
                    val d1 = decodingTable[dataStr[i].toInt() and 0xff]
                    if (d1 == 255.toByte()) {
                        throw IllegalStateException("Invalid second byte of dictionary word code")
                    }
                    // For example, a lead digit of 30 and a second digit of 4 give word number 30
                    // + 88 = 118.
                    wordNum += (d1.toInt() and 0xff) * 22
                    ++i
                }
                // Guards the table lookup; the constructor's null check makes the non-null
                // assertion below hold for every index that passes.
                if (wordNum >= wordsNum) {
                    throw IllegalStateException("Invalid dictionary word index")
                }
                decompressedStr.add(reverseDictionary[wordNum]!!)
            }
        }

        // As in compress, the buffer is released only after the string has been built.
        return String(decompressedStr.arr, 0, decompressedStr.len, Charsets.UTF_8).let {
            freeGrowableByteArray(decompressedStr)
            it
        }
    }

    /**
     * Undoes compressJson: it decompresses, optionally reverses the CRLF transform, then adds
     * braces when isObject is true and square brackets otherwise.
     */
    fun decompressJson(str: String, withCrlfTransform: Boolean, isObject: Boolean): String {
        val decompressedStr = decompress(str)
        val decompressedStr2 = if (withCrlfTransform) crlfTransformInverse(decompressedStr) else decompressedStr
        return (if (isObject) "{" else "[") + decompressedStr2 + (if (isObject) "}" else "]")
    }
}
