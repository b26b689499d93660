package dns;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import util.NetworkUtils;

/**
 * Picks an HttpDNS server IP for a protocol ("http" or "https") from the server list that
 * HttpDnsLoader keeps per network type. The list of the current network type is used, else the
 * first type that has the protocol; successive calls take its entries in turn, starting from the
 * counter's random start.
 */
public class DnsCache {

    private final AtomicInteger counter;

    private final Map<String, Map<String, List<String>>> hosts;

    public DnsCache(AtomicInteger counter, Map<String, Map<String, List<String>>> hosts) {
        this.counter = counter;
        this.hosts = hosts;
    }

    public String getIp(Context context, String protocol) {
        List<String> ips = null;
        Map<String, List<String>> group = hosts.get(NetworkUtils.getNetworkType(context));
        if (group != null) {
            ips = group.get(protocol);
        }
        if (ips == null || ips.isEmpty()) {
            for (Map<String, List<String>> g : hosts.values()) {
                ips = g.get(protocol);
                if (ips != null && !ips.isEmpty()) {
                    break;
                }
            }
        }
        if (ips == null || ips.isEmpty()) {
            return null;
        }
        return ips.get((counter.getAndIncrement() & Integer.MAX_VALUE) % ips.size());
    }
}
