package com.brivovia.base.httpdns.cache;

import java.util.List;

/**
 * The resolver's view of the domain cache: the usable IPs per domain, expiry, and IPs taken out of
 * use.
 */
public interface DomainStore<T> {

    List<String> getUnavailableHosts();

    List<String> getAvailableIps(String domain);

    boolean isExhausted(String domain);

    boolean containsHost(String domain);

    boolean isExpired(String domain);

    void disableIp(String domain, String ip);
}
