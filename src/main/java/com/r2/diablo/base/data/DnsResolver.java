package com.r2.diablo.base.data;

import java.util.List;

/**
 * The app's DNS (for example an HTTP DNS service) that DiablobaseData hands host look-ups to,
 * given through DiablobaseDataSettings.Builder.setDnsResolver.
 */
public interface DnsResolver {

    /** Looks the host up now; the addresses, or an empty list or null. */
    List<String> resolveIp(String host);

    /** Only what is already known for the host. */
    List<String> resolveIpFromCache(String host);

    /** Resolves the hosts ahead of use. */
    void prepareHosts(List<String> hosts);
}
