package cachestore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import anetwork.network.cache.RpcCache;

/**
 * In-memory store of cached mtop responses, by cache key and API name. The oldest entries go once
 * it holds more than MAX_ENTRIES.
 */
public class CacheManager {
    private static final int MAX_ENTRIES = 200;
    private static final CacheManager INSTANCE = new CacheManager();

    private final LinkedHashMap<String, Map<String, RpcCache>> store = new LinkedHashMap<>(16, 0.75f, true);

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public synchronized RpcCache getCache(String key, String api) {
        Map<String, RpcCache> byKey = store.get(String.valueOf(key));
        return byKey == null ? null : byKey.get(api);
    }

    public synchronized void putCache(String key, String api, RpcCache cache) {
        if (cache == null) {
            return;
        }
        Map<String, RpcCache> byKey = store.get(String.valueOf(key));
        if (byKey == null) {
            byKey = new HashMap<>();
            store.put(String.valueOf(key), byKey);
        }
        byKey.put(api, cache);
        if (store.size() > MAX_ENTRIES) {
            Iterator<String> oldest = store.keySet().iterator();
            oldest.next();
            oldest.remove();
        }
    }

    /** Drops the API's entries under every key. */
    public synchronized void removeCache(String api) {
        for (Map<String, RpcCache> byKey : store.values()) {
            byKey.remove(api);
        }
    }
}
