package crypto;

/** The client halves of the RC4 socket keys; the server's key bytes complete them. */
public final class KeyMaterial {
    public final byte[] sendPrefix;
    public final byte[] incomePrefix;
    /** Port of the TURN servers (the standard TURN port). */
    public final int port = 3478;

    public KeyMaterial(byte[] sendPrefix, byte[] incomePrefix) {
        this.sendPrefix = sendPrefix;
        this.incomePrefix = incomePrefix;
    }
}
