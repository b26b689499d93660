package com.r2.diablo.arch.component.maso.core.network.datadroid.cache;

/** The app's lasting store of MASO API answers, behind the in-memory cache. */
public interface IApiCacheDao {

    /** The stored entry of the key, or null. */
    CacheEntry get(String key);

    void put(CacheEntry entry);

    void remove(String key);
}
