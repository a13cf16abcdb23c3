package crypto;

/** The client halves of the RC4 socket keys; the server's key bytes complete them. */
public final class KeyMaterial {
    public final byte[] sendPrefix;
    public final byte[] incomePrefix;

    public KeyMaterial(byte[] sendPrefix, byte[] incomePrefix) {
        this.sendPrefix = sendPrefix;
        this.incomePrefix = incomePrefix;
    }
}
