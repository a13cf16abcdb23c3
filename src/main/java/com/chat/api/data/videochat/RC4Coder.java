/*
 * Stateful RC4 stream. The constructor runs the key schedule over a 256-byte state. process XORs
 * each byte with the next keystream byte and saves x and y, so successive calls continue one
 * stream. drop discards keystream by processing zeros. The key must be non-empty, because n %
 * key.length would divide by zero.
 */
package com.chat.api.data.videochat;

public final class RC4Coder {
    private int x;
    private int y;
    private final byte[] st;

    public RC4Coder(byte[] key) {
        this.st = new byte[256];
        for (int n = 0; n < 256; n++) {
            this.st[n] = (byte) n;
        }
        int j = 0;
        for (int n = 0; n < 256; n++) {
            byte[] st = this.st;
            byte sn = st[n];
            // + binds tighter than &, so this is (j + sn + key) & 0xff; the mask keeps j in 0..255
            // even though sn and the key byte are signed.
            j = j + sn + key[n % key.length] & 0xff;
            st[n] = st[j];
            st[j] = sn;
        }
    }

    public final void drop(int n) {
        process(new byte[n]);
    }

    /**
     * Encrypt (or decrypt) [buffer] in place with the keystream. RC4 is
     * symmetric, so the same call does both directions.
     */
    public final void process(byte[] buffer) {
        int x = this.x;
        int y = this.y;
        int length = buffer.length;
        for (int k = 0; k < length; k++) {
            x = x + 1 & 0xff;
            byte[] st = this.st;
            byte sx = st[x];
            y = y + sx & 0xff;
            byte sy = st[x] = st[y];
            st[y] = sx;
            // The index sx + sy is masked to 0..255, because the signed bytes may sum to a
            // negative number.
            buffer[k] ^= st[sx + sy & 0xff];
        }
        this.x = x;
        this.y = y;
    }
}
