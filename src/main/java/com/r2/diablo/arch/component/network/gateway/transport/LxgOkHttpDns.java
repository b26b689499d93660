package com.r2.diablo.arch.component.network.gateway.transport;

import com.r2.diablo.arch.component.network.gateway.LxgHttpDnsResolver;
import com.r2.diablo.sdk.okhttp3.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * DNS of the LXG gateway's OkHttpClient: the IPs that HTTPDNS holds for a gateway host, else the
 * system resolver.
 */
final class LxgOkHttpDns implements Dns {

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        LxgHttpDnsResolver.DnsResult result = LxgHttpDnsResolver.resolveHost(hostname);
        if (result.hasIps()) {
            List<InetAddress> addresses = new ArrayList<InetAddress>();
            for (String ip : result.ips) {
                try {
                    // An IP literal is parsed without a lookup; the host name is kept for TLS.
                    addresses.add(InetAddress.getByAddress(hostname, InetAddress.getByName(ip).getAddress()));
                } catch (UnknownHostException ignored) {
                    // A malformed entry is skipped.
                }
            }
            if (!addresses.isEmpty()) {
                return addresses;
            }
        }
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }
}
