package config;

import java.net.URI;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The lobby and registration socket addresses and the server names (SNI) the socket workers
 * present on TLS: each url set here adds its host.
 */
public final class ServerNameConfig {
    public static String defaultUrl = "wss://lobby.example/";
    public static String registerUrl = "wss://lobby.example/register";

    private static final Set<String> serverNames = new LinkedHashSet<>();

    private ServerNameConfig() {}

    public static synchronized void setUrl(String url) {
        String host = URI.create(url).getHost();
        if (host != null) serverNames.add(host);
    }

    public static synchronized String[] getServerNames() {
        return serverNames.toArray(new String[0]);
    }
}
