/*
 * Persists blacklist snapshots per app key, together with their HTTP ETag, in an in-memory map
 * backed by an AVFS cache module. load checks the map first, then reads the persisted JSON and
 * parses it back with BlacklistSnapshot.parse, keeping whichever entry reaches the map first. save
 * updates the map before AVFS, so an entry is available in memory even when persistence is
 * unavailable. The stored JSON is the snapshot's own JSON plus an etag field.
 */
package com.r2.diablo.arch.component.network.gateway;

import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 持久化 API 黑名单。
 *
 * <p>按 appKey 缓存，内容是与 CDN 同形的 JSON 外加 {@code etag} 字段，
 * 读取时直接用 {@link BlacklistSnapshot#parse(String)} 解析。</p>
 */
public final class LxgBlacklistStore {

    /**
     * Keyed by the raw app key, not the hashed AVFS key. Nothing here removes entries, so after
     * the first successful load or save the map answers every later lookup for that key.
     */
    private static final ConcurrentHashMap<String, CacheEntry2> entries = new ConcurrentHashMap<String, CacheEntry2>();

    /** 缓存条目：黑名单快照 + HTTP ETag。 */
    static final class CacheEntry2 {
        final BlacklistSnapshot snapshot;
        final String etag;

        CacheEntry2(BlacklistSnapshot snapshot, String etag) {
            this.snapshot = snapshot;
            this.etag = etag;
        }
    }

    static String cacheKey(String appKey) {
        // The result is passed through LxgWhitelistStore.md5 to form the AVFS key that both the
        // read and write paths use.
        return "lxg_blacklist_" + appKey;
    }

    static String getEtag(String appKey) {
        // Goes through load, so asking for the ETag also fills the memory map from AVFS.
        CacheEntry2 entry = load(appKey);
        return entry != null ? entry.etag : null;
    }

    static CacheEntry2 load(String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return null;
        }
        CacheEntry2 memory = entries.get(appKey);
        if (memory != null) {
            return memory;
        }
        String json = readFromAvfs(appKey);
        if (json == null || json.isEmpty()) {
            return null;
        }
        CacheEntry2 entry;
        try {
            entry = parseEntry(json);
        } catch (Throwable t) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistStore.load: corrupt json, ignore",
                    null, "appKey", appKey, "err", String.valueOf(t.getMessage()));
            return null;
        }
        if (entry == null) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistStore.load: corrupt json, ignore", null,
                    "appKey", appKey);
            return null;
        }
        // Another thread may load or save the same key at the same time. putIfAbsent keeps the
        // entry already in the map and returns it, so callers see one shared entry.
        CacheEntry2 existing = entries.putIfAbsent(appKey, entry);
        return existing != null ? existing : entry;
    }

    private static String readFromAvfs(String appKey) {
        try {
            // When AVFS is not ready, load reports that there is no cache.
            if (!LxgWhitelistStore.isAvfsReady()) {
                return null;
            }
            AVFSCache cache = AVFSCacheManager.getInstance()
                    .cacheForModule("lxg_api_blacklist_router");
            if (cache == null) {
                return null;
            }
            String finalKey = LxgWhitelistStore.md5(cacheKey(appKey));
            // The SQLite or file cache is chosen by the same setting that save uses, so reads find
            // what was written.
            Object cached = LxgWhitelistStore.useSqliteCache()
                    ? cache.getSQLiteCache().objectForKey(finalKey)
                    : cache.getFileCache().objectForKey(finalKey);
            if (cached instanceof String) {
                return (String) cached;
            }
            // Non-string values are converted with String.valueOf before parsing is attempted.
            return cached != null ? String.valueOf(cached) : null;
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "LxgBlacklistStore.load failed", null, t,
                    "appKey", appKey);
            return null;
        }
    }

    static boolean save(String appKey, BlacklistSnapshot snapshot, String etag) {
        if (appKey == null || appKey.isEmpty() || snapshot == null) {
            return false;
        }
        String normalizedEtag = LxgWhitelistStore.normalizeEtag(etag);
        CacheEntry2 entry = new CacheEntry2(snapshot, normalizedEtag);
        // Serialization happens before the map update, so an entry that cannot become JSON is
        // neither cached nor persisted.
        String json = serialize(entry);
        if (json == null) {
            return false;
        }
        entries.put(appKey, entry);
        boolean avfsSaved = false;
        try {
            if (LxgWhitelistStore.isAvfsReady()) {
                AVFSCache cache = AVFSCacheManager.getInstance()
                        .cacheForModule("lxg_api_blacklist_router");
                if (cache != null) {
                    String finalKey = LxgWhitelistStore.md5(cacheKey(appKey));
                    if (LxgWhitelistStore.useSqliteCache()) {
                        avfsSaved = cache.getSQLiteCache().setObjectForKey(finalKey, json);
                    } else {
                        avfsSaved = cache.getFileCache().setObjectForKey(finalKey, json);
                    }
                }
            }
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "LxgBlacklistStore.save failed", null, t,
                    "appKey", appKey);
        }
        LxgLogger.info("LXG.Gateway", "LxgBlacklistStore.save", null,
                "appKey", appKey,
                "avfs", String.valueOf(avfsSaved),
                "size", String.valueOf(snapshot.getForbid().size()),
                "etag", normalizedEtag != null ? normalizedEtag : "");
        // Returns true once the memory map is updated, even if AVFS was not ready or the write
        // failed. The avfs value in the log shows whether persistence happened.
        return true;
    }

    static String serialize(CacheEntry2 entry) {
        if (entry == null || entry.snapshot == null) {
            return null;
        }
        String bodyJson = entry.snapshot.toJson();
        if (bodyJson == null) {
            return null;
        }
        try {
            JSONObject body = new JSONObject(bodyJson);
            // The etag field is omitted when null or empty, and parseEntry then reads it back as
            // null.
            if (entry.etag != null && !entry.etag.isEmpty()) {
                body.put("etag", entry.etag);
            }
            return body.toString();
        } catch (Exception ignored) {
            return null;
        }
    }

    static CacheEntry2 parseEntry(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        // BlacklistSnapshot.parse reads only its four known fields, so the extra etag key does not
        // affect the snapshot.
        BlacklistSnapshot snapshot = BlacklistSnapshot.parse(json);
        if (snapshot == null) {
            return null;
        }
        String etag = null;
        try {
            JSONObject root = new JSONObject(json);
            // A failure here only loses the ETag, and the snapshot is still returned with a null
            // ETag.
            etag = LxgWhitelistStore.normalizeEtag(root.optString("etag", null));
        } catch (Exception ignored) {
        }
        return new CacheEntry2(snapshot, etag);
    }
}
