/*
 * String-to-string JSON transform in two directions, compress and decompress, each controlled by
 * flags.
 */
package com.chat.api.data.videochat;

public interface JsonCodec {
    String decompressJson(String json, boolean fixTable, boolean unpack);

    String compressJson(String json, boolean dictOptimization);
}
