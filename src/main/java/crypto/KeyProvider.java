package crypto;

import java.nio.charset.StandardCharsets;

/** Key material of the lobby (login, register) and messaging sockets. */
public final class KeyProvider {
    public static KeyMaterial material = new KeyMaterial(
            "RC4_LOBBY_SEND_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8),
            "RC4_LOBBY_INCOME_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));
    public static KeyMaterial keyMaterial = new KeyMaterial(
            "RC4_SEND_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8),
            "RC4_INCOME_KEY_PLACEHOLDER".getBytes(StandardCharsets.UTF_8));

    private KeyProvider() {}
}
