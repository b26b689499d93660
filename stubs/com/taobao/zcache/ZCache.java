/* Stand-in for Taobao misc SDK pieces: ZCache, the WindVane offline-package cache. No package server
 * is reachable here, so a prefetch only records which packages were asked for. */
package com.taobao.zcache;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ZCache {

    private static final Set<String> REQUESTED = Collections.synchronizedSet(new LinkedHashSet<String>());

    private ZCache() {
    }

    public static void prefetch(List<String> packages) {
        if (packages != null) {
            REQUESTED.addAll(packages);
        }
    }
}
