package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

/**
 * How a call uses the response cache: CACHE answers from a fresh entry and else asks the server;
 * CACHE_AND_NET does the same. Calls without a cache type never touch the cache.
 */
public enum CacheType {
    CACHE,
    CACHE_AND_NET
}
