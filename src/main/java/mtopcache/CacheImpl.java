package mtopcache;

import anetwork.network.cache.RpcCache;

import cachestore.CacheManager;

/**
 * The response cache that MtopHelper hands to each mtop instance (MtopSetting.setCacheImpl). It
 * keeps its entries in the app's shared mtop cache store, CacheManager.
 */
public class CacheImpl {

    public RpcCache get(String key, String api) {
        return CacheManager.getInstance().getCache(key, api);
    }

    public void put(String key, String api, RpcCache cache) {
        CacheManager.getInstance().putCache(key, api, cache);
    }

    public void remove(String api) {
        CacheManager.getInstance().removeCache(api);
    }
}
