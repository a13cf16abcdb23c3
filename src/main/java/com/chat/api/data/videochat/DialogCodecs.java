/*
 * Holds two codec sets for one dialog, read and written through volatile fields. getIce and getWrd
 * look only at the offered set and return null until setOffered supplies one; dictionaries is a
 * separate slot.
 */
package com.chat.api.data.videochat;

public final class DialogCodecs {

    private volatile DictionaryCodecs dictionaries;

    private volatile DictionaryCodecs offered;

    public final DictionaryCodecs getDictionaries() {
        return dictionaries;
    }

    public final void setDictionaries(DictionaryCodecs dictionaries) {
        this.dictionaries = dictionaries;
    }

    public final DictionaryCodecs getOffered() {
        return offered;
    }

    public final JsonCodec getIce() {
        // Copying the volatile field once keeps the null check and the call on the same instance
        // if setOffered runs concurrently.
        DictionaryCodecs offered = this.offered;
        if (offered != null) {
            return offered.getIce();
        }
        return null;
    }

    public final JsonCodec getWrd() {
        DictionaryCodecs offered = this.offered;
        if (offered != null) {
            return offered.getWrd();
        }
        return null;
    }

    public final void setOffered(DictionaryCodecs codecs) {
        offered = codecs;
    }
}
