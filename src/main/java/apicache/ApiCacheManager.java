package apicache;

import android.util.LruCache;

import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.CacheEntry;
import com.r2.diablo.arch.component.maso.core.network.datadroid.cache.IApiCacheDao;

/**
 * The MASO API cache: a memory LRU of the given size in front of the app's store (IApiCacheDao,
 * when there is one). Entries carry their expiry; get() drops expired ones, getForce() returns
 * them anyway. Entries found in memory come back with type 0, those from the store with type 1.
 */
public class ApiCacheManager {
    private final LruCache<String, CacheEntry> memory;
    private final IApiCacheDao dao;

    public ApiCacheManager(int maxEntries, IApiCacheDao dao) {
        this.memory = new LruCache<>(maxEntries);
        this.dao = dao;
    }

    /** The live entry of the key, or null when there is none or it has expired. */
    public CacheEntry get(String key, int type) {
        CacheEntry entry = getForce(key, type);
        if (entry != null && entry.expireTime < System.currentTimeMillis() / 1000) {
            memory.remove(key);
            return null;
        }
        return entry;
    }

    /** The entry of the key even when it has expired, or null. */
    public CacheEntry getForce(String key, int type) {
        if (key == null) {
            return null;
        }
        CacheEntry entry = memory.get(key);
        if (entry != null) {
            return new CacheEntry(key, entry.value, entry.expireTime, 0);
        }
        if (dao != null && type == 1) {
            CacheEntry stored = dao.get(key);
            if (stored != null) {
                memory.put(key, stored);
                return new CacheEntry(key, stored.value, stored.expireTime, 1);
            }
        }
        return null;
    }

    /**
     * Keeps the value for maxAgeSeconds; with type 1 and persist it also goes to the store.
     */
    public void put(String key, String value, int maxAgeSeconds, int type, boolean persist) {
        if (key == null || value == null) {
            return;
        }
        CacheEntry entry = new CacheEntry(key, value, System.currentTimeMillis() / 1000 + maxAgeSeconds, type);
        memory.put(key, entry);
        if (persist && type == 1 && dao != null) {
            dao.put(entry);
        }
    }

    public void remove(String key) {
        memory.remove(key);
        if (dao != null) {
            dao.remove(key);
        }
    }
}
