package com.telbelia.ws;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/** The sockets' resolver: the system's answers, IPv4 only unless IPv6 is allowed. */
public class OkHttpDns implements Dns {
    private final boolean ipv6Enabled;

    public OkHttpDns() {
        this(false);
    }

    public OkHttpDns(boolean ipv6Enabled) {
        this.ipv6Enabled = ipv6Enabled;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<InetAddress> all = Dns.SYSTEM.lookup(hostname);
        if (ipv6Enabled) return all;
        List<InetAddress> v4 = new ArrayList<>();
        for (InetAddress address : all) {
            if (address instanceof Inet4Address) v4.add(address);
        }
        return v4.isEmpty() ? all : v4;
    }
}
