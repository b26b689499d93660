package com.r2.diablo.arch.component.networkbase.core;

import java.util.List;

/**
 * DNS look-up that the network stacks ask for a host's addresses, and that they ask to resolve
 * hosts ahead of use.
 */
public interface IDnsQuery {

    /** Addresses already known for the host; empty or null when none are known. */
    List<String> getResolveHostsFromCache(String host);

    void setPreResolveHosts(List<String> hosts);

    void setPreResolveHosts(String host);
}
