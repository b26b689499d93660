// Stand-in for Aliyun HTTPDNS: a per-account resolver with a cache. There is no HTTPDNS server
// here, so hosts are resolved by the system resolver on a background thread; a non-blocking
// lookup answers from the cache (null until the first resolution is done) and starts one.
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {
    /**
     * The lifetime is fixed at one minute here, whereas the SDK takes each host's lifetime from
     * the HTTPDNS server's answer.
     */
    private static final long TTL_MS = 60_000;

    private final Map<String, HTTPDNSResult> cache = new ConcurrentHashMap<>();
    private final Map<String, Boolean> pending = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "httpdns-resolve");
        t.setDaemon(true);
        return t;
    });
    private final boolean returnExpired;

    HttpDnsService(InitConfig config) {
        this.returnExpired = config == null || config.enableExpiredIp;
    }

    /**
     * The type argument is ignored in this stub: both address families come from the system
     * resolver and are cached together, while the SDK resolves only the family asked for.
     */
    public HTTPDNSResult getHttpDnsResultForHostSyncNonBlocking(String host, RequestIpType type) {
        HTTPDNSResult result = cache.get(host);
        if (result == null || result.isExpired()) {
            resolveLater(host);
        }
        if (result == null || (result.isExpired() && !returnExpired)) {
            return null;
        }
        return result;
    }

    public void setPreResolveHosts(List<String> hosts) {
        for (String host : hosts) {
            resolveLater(host);
        }
    }

    private void resolveLater(final String host) {
        if (host == null || host.isEmpty() || pending.putIfAbsent(host, Boolean.TRUE) != null) {
            return;
        }
        executor.execute(() -> {
            try {
                List<String> v4 = new ArrayList<>();
                List<String> v6 = new ArrayList<>();
                for (InetAddress address : InetAddress.getAllByName(host)) {
                    (address instanceof Inet6Address ? v6 : v4).add(address.getHostAddress());
                }
                cache.put(host, new HTTPDNSResult(host, v4.toArray(new String[0]), v6.toArray(new String[0]),
                        System.currentTimeMillis() + TTL_MS));
            } catch (Exception e) {
                HttpDnsLog.log("resolve " + host + " failed: " + e.getMessage());
            } finally {
                pending.remove(host);
            }
        });
    }
}
