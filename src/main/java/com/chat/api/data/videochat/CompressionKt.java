/*
 * Static helpers for a byte-level text compressor over a 91-code alphabet. The byte-to-code and
 * code-to-byte tables are built once from a bit mask when the class loads. encodeLiteral writes
 * length codes through the encoding table. newGrowableByteArray and freeGrowableByteArray share a
 * single cached buffer through an AtomicReference. crlfTransform and its inverse rewrite text
 * before and after coding. The remaining methods read little-endian values and test bits.
 */
package com.chat.api.data.videochat;

import java.util.concurrent.atomic.AtomicReference;


public final class CompressionKt {

    // --- Compression tables ----------------------------------------------------------------------

    private static final int INVALID_CODE = 0xFF;
    /**
     * Must stay above decodingTable and encodingTable, because static fields initialise in textual
     * order; if it were moved below them, they would read a null codecTables and class loading
     * would fail.
     */
    private static final CodecTables codecTables = makeCodecTables();
    static final byte[] decodingTable = CompressionKt.codecTables.getDecodingTable();
    static final byte[] encodingTable = CompressionKt.codecTables.getEncodingTable();

    // --- Cached buffer ---------------------------------------------------------------------------

    private static final AtomicReference<GrowableByteArray> cachedGrowableByteArray = new AtomicReference<>(null);

    // --- Global constants ------------------------------------------------------------------------

    private static final String crlfValue = "\\r\\n";
    private static final String delValue = "\u007f";
    private static final String delReplaceValue = "(=>]|[<=)";
    private static final byte repeatCodeChar = 0x7F;

    // --- Bloom filter constants ------------------------------------------------------------------

    private static final int bloomFilterBitsNum = 4096;
    private static final int bloomFilterArrayElementsNum = 128;
    private static final int bloomFilterMask = 0xFFF;

    // --- Literal code constants ------------------------------------------------------------------

    private static final int codesNum = 91;
    private static final int literalFirstByteCodesStart = 44;
    private static final int dictWordFirstByteCodesNum = 44;
    private static final int literalShortCodesNum = 23;
    private static final int dictWordShortCodesNum = 22;
    private static final int literalLenMax = 2116;

    // --- Repeats constants -----------------------------------------------------------------------

    private static final int repeatCode = 90;
    private static final int repeatLenMax = 207;
    private static final int repeatLenMin = 8;
    private static final int repeatBackOffsetMax = 3766;
    private static final int repeatLengthsNum = repeatLenMax - repeatLenMin + 1;
    private static final int repeatsHashTableSize = 1024;
    private static final int repeatsHashTableMask = repeatsHashTableSize - 1;

    // --- String transforms -----------------------------------------------------------------------

    public static final String crlfTransform(String text) {
        // Order matters: existing DEL characters first become the marker text, then each
        // four-character backslash-r-backslash-n sequence becomes a single DEL. Swapping the steps
        // would turn the new DELs into markers. Example: a\r\nb (literal backslashes) becomes a,
        // DEL, b.
        return text.replace(delValue, delReplaceValue).replace(crlfValue, delValue);
    }

    /**
     * Undoes crlfTransform in reverse order: DELs go back to the backslash sequence first, then
     * markers go back to DEL.
     */
    public static final String crlfTransformInverse(String text) {
        return text.replace(delValue, crlfValue).replace(delReplaceValue, delValue);
    }

    // --- Encoding --------------------------------------------------------------------------------

    private static final int decode(int code) {
        // Masking turns the -1 stored for disallowed bytes into 255, the value of INVALID_CODE.
        return decodingTable[code] & 0xff;
    }

    /** Writes data[start, end) as literal chunks of at most 2116 bytes, each preceded by its length code. */
    static final void encodeLiteral(GrowableByteArray out, byte[] data, int start, int end) {
        int remaining = end - start;
        while (remaining > 0) {
            // chunkLen = min(2116, remaining), so only the last chunk can be shorter than the cap.
            int chunkLen = 2116;
            if (2116 >= remaining) {
                chunkLen = remaining;
            }
            int lenIndex = chunkLen - 1;
            byte[] encodingTable = CompressionKt.encodingTable;
            // Lengths 1..23 take one code at table index chunkLen + 43, i.e. 44..66. Example: a
            // 5-byte chunk writes encodingTable[48].
            if (lenIndex < 23) {
                out.add(encodingTable[chunkLen + 43]);
            } else {
                // Lengths 24..2116 take two codes: low = (chunkLen - 24) mod 23 + 67, in 67..89,
                // then high = (chunkLen - 24) / 23. Example: 100 gives extra 76, high 3, low index
                // 74. At the cap of 2116, high is 90, the last table entry.
                int extra = chunkLen - 24;
                int high = extra / 23;
                out.add(encodingTable[extra - high * 23 + 67], encodingTable[high]);
            }
            int next = start + chunkLen;
            // The chunk's raw bytes follow its length code, and start advances past them for the
            // next chunk.
            out.add(data, start, next);
            remaining -= chunkLen;
            start = next;
        }
    }

    static final void freeGrowableByteArray(GrowableByteArray array) {
        // Replaces any buffer already cached. The caller must stop using array, because the next
        // newGrowableByteArray may hand it out.
        cachedGrowableByteArray.set(array);
    }

    private static final int hashFunc(int value) {
        // Two rounds of xor-shift-multiply; the int products wrap silently on overflow.
        int mixed = (value ^ value >>> 16) * 73244475;
        int mixedAgain = (mixed ^ mixed >>> 16) * 73244475;
        return mixedAgain ^ mixedAgain >>> 16;
    }

    /** Reads length / 4 little-endian ints from data starting at offset. */
    static final int[] intArrayFromBytes(byte[] data, int offset, int length) {
        // Throws IllegalStateException when offset + length runs past the array. A length that is
        // not a multiple of 4 leaves its last 1 to 3 bytes unread.
        if (offset + length <= data.length) {
            int count = length / 4;
            int[] result = new int[count];
            for (int index = 0; index < count; index++) {
                int position = (index << 2) + offset;
                // Little-endian: the bytes 01 00 00 00 give 1.
                result[index] = data[position] & 0xff | (data[position + 1] & 0xff) << 8
                        | (data[position + 2] & 0xff) << 16 | (data[position + 3] & 0xff) << 24;
            }
            return result;
        }
        throw new IllegalStateException("Unexpected end of data");
    }

    /** Builds the byte <-> code tables from a 256-bit mask of the bytes that may appear in output. */
    private static final CodecTables makeCodecTables() {
        // Eight 32-bit words give one bit per byte value. Value v is tested at bit (v & 31) of
        // word v >> 5. Codes are assigned in ascending byte order.
        int[] allowedBytes = {0, -1342177349, -268435457, -1, 0, 0, 0, 0};
        byte[] decoding = new byte[256];
        byte[] encoding = new byte[91];
        int nextCode = 0;
        for (int value = 0; value < 256; value++) {
            if ((allowedBytes[value >> 5] & 1 << (value & 0x1f)) != 0) {
                decoding[value] = (byte) nextCode;
                encoding[nextCode] = (byte) value;
                nextCode++;
            } else {
                // -1 marks a byte that has no code.
                decoding[value] = -1;
            }
        }
        return new CodecTables(decoding, encoding);
    }

    static final GrowableByteArray newGrowableByteArray(int capacity) {
        // getAndSet(null) takes the cached buffer atomically, so two callers never receive the
        // same one. capacity only applies when a new buffer is created, and clear runs in both
        // cases.
        GrowableByteArray cached = cachedGrowableByteArray.getAndSet(null);
        return (cached == null ? new GrowableByteArray(capacity) : cached).clear();
    }

    // --- Byte array helpers ----------------------------------------------------------------------

    private static final int b2i(byte value) {
        return value & 0xff;
    }

    private static final int readByte(byte[] data, int index) {
        return data[index] & 0xff;
    }

    private static final int readAndDecodeByte(byte[] data, int index) {
        int value = data[index] & 0xff;
        return decodingTable[value] & 0xff;
    }

    private static final int readShort(byte[] data, int index) {
        return data[index] & 0xff | (data[index + 1] & 0xff) << 8;
    }

    private static final int readInt(byte[] data, int index) {
        return data[index] & 0xff | (data[index + 1] & 0xff) << 8 | (data[index + 2] & 0xff) << 16
                | (data[index + 3] & 0xff) << 24;
    }

    /**
     * Writes value little-endian into data[0..3]; data needs at least 4 bytes.
     */
    private static final void writeIntAtStart(byte[] data, int value) {
        data[0] = (byte) value;
        data[1] = (byte) (value >> 8);
        data[2] = (byte) (value >> 16);
        data[3] = (byte) (value >> 24);
    }

    // --- Helpers ---------------------------------------------------------------------------------

    private static final boolean secondByteIsZero(int value) {
        return (value & 0xff00) == 0;
    }

    private static final int min(int a, int b) {
        if (a < b) {
            return a;
        }
        return b;
    }

    /**
     * Uses the same word and bit layout as the mask in makeCodecTables.
     */
    private static final boolean bitIsSet(int[] bits, int n) {
        return (bits[n >> 5] & 1 << (n & 0x1f)) != 0;
    }
}
