/*
 * Immutable bundle of a version number and two JsonCodec instances, all fixed in the constructor.
 * No argument is validated, so null codecs are stored as given.
 */
package com.chat.api.data.videochat;

public final class DictionaryCodecs {
    private final int version;
    /** Codec for `ice` payloads. */
    private final JsonCodec ice;
    /** Codec for `wrd` payloads. */
    private final JsonCodec wrd;

    public DictionaryCodecs(int version, JsonCodec ice, JsonCodec wrd) {
        this.version = version;
        this.ice = ice;
        this.wrd = wrd;
    }

    public final int getVersion() {
        return version;
    }

    public final JsonCodec getIce() {
        return ice;
    }

    public final JsonCodec getWrd() {
        return wrd;
    }
}
