/*
 * Holds a cache policy and its own item list, which starts empty. The no-argument constructor
 * delegates to the other with ALL as the policy.
 */
package com.r2.diablo.arch.oblevio.core.accs;

import com.alibaba.surgeon.bridge.ISurgeon;

import java.util.ArrayList;
import java.util.List;

public class CacheService {
    private static transient ISurgeon $surgeonFlag;

    public enum CachePolicy {
        ALL,
        DEDUPLICATION
    }

    private CachePolicy policy;
    private List<Object> items;

    public CacheService() {
        this(CachePolicy.ALL);
    }

    public CacheService(CachePolicy policy) {
        this.policy = policy;
        // A new list per instance, so instances never share items.
        this.items = new ArrayList<>();
    }

}
