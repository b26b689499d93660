/*
 * Persists a per-app API whitelist snapshot and its etag in one AVFS cache module, and keeps etags
 * in a process-wide in-memory map as well. Each load and save checks its arguments, makes sure
 * AVFS is initialised through isAvfsReady, opens the module named by moduleNameFor, hashes the
 * prefixed app key with md5, and then reads or writes either the SQLite or the file backend.
 * useSqliteCache chooses that backend on every call. Etags pass through normalizeEtag before they
 * are stored, and loadEtag looks in memory before it reads AVFS.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.app.Application;

import anet.channel.GlobalAppRuntimeInfo;
import avfs.AvfsInitializer;
import com.taobao.alivfssdk.cache.AVFSCache;
import com.taobao.alivfssdk.cache.AVFSCacheManager;
import logging.LxgLogger;

import java.security.MessageDigest;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.util.RemoteConfig;

/**
 * LXG stable API whitelist local storage.
 *
 * <p>Stores the whitelist snapshot and its etag per app key in the AVFS cache module
 * {@code lxg_api_whitelist_router}, using the SQLite cache when mtop's remote config asks to
 * degrade to SQLite and the file cache otherwise. Cache keys are MD5 hashes of the prefixed
 * app key.
 *
 * <p>AVFS is initialised lazily on the first save/load via {@link #ensureAvfsInitialized}. All
 * methods are best-effort: failures are logged and reported through the return value.
 */
public final class LxgWhitelistStore {

    private static final String SEED_MODULE = "router";
    private static final String KEY_PREFIX = "lxg_whitelist_";
    private static final String ETAG_KEY_PREFIX = "lxg_whitelist_etag_";
    private static final String MODULE_PREFIX = "lxg_api_whitelist_";
    /**
     * In-memory etag per raw app key (not hashed); it is filled by saveEtag and by successful AVFS
     * reads in loadEtag, and entries are never removed here.
     */
    private static final ConcurrentHashMap<String, String> etagCache = new ConcurrentHashMap<String, String>();

    /**
     * When non-null, saveWhitelist returns this value without serialising or writing anything;
     * volatile so a value set on one thread is seen by others.
     */
    private static volatile Boolean testOverride;

    /**
     * Reads the local stable whitelist snapshot for the given app.
     *
     * @return parsed snapshot, or null when no record / record is corrupt / AVFS unavailable.
     */
    public static StableAppConfig loadWhitelist(String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return null;
        }
        String cacheKey = whitelistKey(appKey);
        String json = null;
        try {
            // isAvfsReady can try to initialise AVFS, so the first load may pay the init cost; a
            // false result means no snapshot.
            if (!isAvfsReady()) {
                return null;
            }
            AVFSCache cache = AVFSCacheManager.getInstance()
                    .cacheForModule(moduleNameFor(SEED_MODULE));
            if (cache != null) {
                String key = md5(cacheKey);
                Object value;
                // The backend is picked again on each call, so reads use the current remote-config
                // value, not the one in effect when the entry was written.
                if (useSqliteCache()) {
                    value = cache.getSQLiteCache().objectForKey(key);
                } else {
                    value = cache.getFileCache().objectForKey(key);
                }
                // A non-String value is turned into text with String.valueOf and handed to the
                // parser, which is left to reject it if it is not valid JSON.
                if (value instanceof String) {
                    json = (String) value;
                } else if (value != null) {
                    json = String.valueOf(value);
                }
            }
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "LxgWhitelistStore.load failed", null, t,
                    "appKey", appKey);
        }
        if (json == null || json.isEmpty()) {
            return null;
        }
        // parse may return null; that case is logged as corrupt and the null is still returned to
        // the caller.
        StableAppConfig config = StableAppConfig.parse(json);
        if (config == null) {
            LxgLogger.warn("LXG.Gateway", "LxgWhitelistStore.load: corrupt json, ignore", null,
                    "appKey", appKey);
        }
        return config;
    }

    /**
     * Reads the normalized etag for the given app, from the in-memory cache first and then
     * from AVFS.
     */
    public static String loadEtag(String appKey) {
        if (appKey == null || appKey.isEmpty()) {
            return null;
        }

        String cachedEtag = etagCache.get(appKey);
        // A memory hit skips AVFS entirely; empty strings never get into the map, so this check
        // only guards against odd entries.
        if (cachedEtag != null && !cachedEtag.isEmpty()) {
            return cachedEtag;
        }

        String etag = null;
        try {
            if (!isAvfsReady()) {
                return null;
            }
            AVFSCache cache = AVFSCacheManager.getInstance()
                    .cacheForModule(moduleNameFor(SEED_MODULE));
            if (cache == null) {
                return null;
            }
            String cacheKey = md5(etagKey(appKey));
            Object value;
            if (useSqliteCache()) {
                value = cache.getSQLiteCache().objectForKey(cacheKey);
            } else {
                value = cache.getFileCache().objectForKey(cacheKey);
            }
            if (value instanceof String) {
                // The stored value is trimmed but not re-normalised; saveEtag wrote it already
                // normalised.
                etag = ((String) value).trim();
            } else if (value != null) {
                etag = String.valueOf(value).trim();
            }
            if (etag == null || etag.isEmpty()) {
                return null;
            }
            // Only non-empty values read from AVFS are cached, so later calls for this app skip
            // the cache lookup.
            etagCache.put(appKey, etag);
            return etag;
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "LxgWhitelistStore.loadEtag failed", null, t,
                    "appKey", appKey);
        }
        return null;
    }

    /**
     * Persists the whole stable snapshot as JSON. When a test override is set, its value is
     * returned without touching AVFS.
     */
    public static boolean saveWhitelist(String appKey, StableAppConfig config) {
        if (appKey == null || appKey.isEmpty() || config == null) {
            return false;
        }
        // Read the volatile field once, so the check and the returned value come from the same
        // snapshot.
        Boolean override = testOverride;
        if (override != null) {
            LxgLogger.info("LXG.Gateway", "LxgWhitelistStore.save (test override)", null,
                    "appKey", appKey,
                    "ok", String.valueOf(override.booleanValue()),
                    "version", String.valueOf(config.getVersion()),
                    "size", String.valueOf(config.getStableKeys().size()));
            return override.booleanValue();
        }
        // Serialisation happens before the AVFS check, so an empty toJson result returns false
        // without any initialisation attempt.
        String json = config.toJson();
        if (json == null || json.isEmpty()) {
            return false;
        }
        boolean ok = false;
        String cacheKey = whitelistKey(appKey);
        try {
            if (!isAvfsReady()) {
                LxgLogger.warn("LXG.Gateway", "LxgWhitelistStore.save skipped: AVFS not ready",
                        null, "appKey", appKey);
                return false;
            }
            AVFSCache cache = AVFSCacheManager.getInstance()
                    .cacheForModule(moduleNameFor(SEED_MODULE));
            // A null cache module leaves ok false; the outcome is still logged below.
            if (cache != null) {
                String key = md5(cacheKey);
                if (useSqliteCache()) {
                    ok = cache.getSQLiteCache().setObjectForKey(key, json);
                } else {
                    ok = cache.getFileCache().setObjectForKey(key, json);
                }
            }
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "LxgWhitelistStore.save failed", null, t,
                    "appKey", appKey);
        }
        // Logged on both success and failure; a failure also got an error log in the catch block.
        LxgLogger.info("LXG.Gateway", "LxgWhitelistStore.save", null,
                "appKey", appKey,
                "ok", String.valueOf(ok),
                "version", String.valueOf(config.getVersion()),
                "size", String.valueOf(config.getStableKeys().size()));
        return ok;
    }

    /**
     * Persists the normalized etag for the given app. Returns true once the etag is held in
     * memory, whether or not the AVFS write succeeded.
     */
    public static boolean saveEtag(String appKey, String etag) {
        if (appKey == null || appKey.isEmpty()) {
            return false;
        }
        String normalizedEtag = normalizeEtag(etag);
        if (normalizedEtag == null) {
            return false;
        }
        // The memory map is updated before the AVFS write, so loadEtag returns the new etag in
        // this process even if the write fails or AVFS is not ready.
        etagCache.put(appKey, normalizedEtag);
        boolean ok = false;
        try {
            if (isAvfsReady()) {
                AVFSCache cache = AVFSCacheManager.getInstance()
                        .cacheForModule(moduleNameFor(SEED_MODULE));
                if (cache != null) {
                    String cacheKey = md5(etagKey(appKey));
                    if (useSqliteCache()) {
                        ok = cache.getSQLiteCache().setObjectForKey(cacheKey, normalizedEtag);
                    } else {
                        ok = cache.getFileCache().setObjectForKey(cacheKey, normalizedEtag);
                    }
                }
            }
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "LxgWhitelistStore.saveEtag AVFS failed", null, t,
                    "appKey", appKey);
        }
        LxgLogger.info("LXG.Gateway", "LxgWhitelistStore.saveEtag", null,
                "appKey", appKey,
                "avfs", String.valueOf(ok),
                "etag", normalizedEtag);
        // True only means the etag is held in memory; the AVFS result appears only in the log
        // field avfs.
        return true;
    }

    /**
     * All callers pass SEED_MODULE, which gives the module name lxg_api_whitelist_router; a null
     * or empty module gives the bare prefix.
     */
    private static String moduleNameFor(String module) {
        if (module == null || module.isEmpty()) {
            return MODULE_PREFIX;
        }
        return MODULE_PREFIX + module;
    }

    static String whitelistKey(String appKey) {
        return KEY_PREFIX + appKey;
    }

    static String etagKey(String appKey) {
        return ETAG_KEY_PREFIX + appKey;
    }

    /**
     * Trims the etag, strips surrounding quotes and keeps a leading weak marker {@code W/}.
     * Returns null when nothing is left.
     */
    static String normalizeEtag(String etag) {
        if (etag == null) {
            return null;
        }
        String normalized = etag.trim();
        if (normalized.isEmpty()) {
            return null;
        }

        boolean weak = false;
        // The match ignores case, so w/ and W/ both count as weak, and the output always uses
        // uppercase W/. Example: the input  W/"abc"  is trimmed, found weak, left as "abc" with
        // its quotes, then unquoted to abc, and returned as W/abc.
        if (normalized.regionMatches(true, 0, "W/", 0, 2)) {
            weak = true;
            normalized = normalized.substring(2).trim();
        }
        // Quotes are removed only when both ends carry one and the length is at least 2. A lone "
        // is kept as it is, while "" becomes empty and yields null below.
        if (normalized.length() >= 2 && normalized.charAt(0) == '"'
                && normalized.charAt(normalized.length() - 1) == '"') {
            normalized = normalized.substring(1, normalized.length() - 1).trim();
        }
        if (normalized.isEmpty()) {
            return null;
        }
        return weak ? "W/" + normalized : normalized;
    }

    /**
     * Gives a 32-character lowercase hex MD5 of the UTF-8 bytes. Null or empty input, or any
     * digest failure, returns the input unchanged, so the key falls back to the unhashed text.
     */
    static String md5(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes("utf-8"));
            byte[] digest = md.digest();
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xff treats the byte as unsigned, so -1 becomes ff and not
                // ffffffff; a single digit such as a for 0x0a is padded to 0a just below.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() < 2) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            LxgLogger.error("LXG.Gateway", "LxgWhitelistStore.md5 failed", null, e);
            return input;
        }
    }

    static boolean useSqliteCache() {
        try {
            // Any failure to read the remote config falls back to the file cache.
            return RemoteConfig.getInstance().degradeToSQLite;
        } catch (Throwable t) {
            return false;
        }
    }

    static boolean isAvfsReady() {
        // Passing null makes ensureAvfsInitialized look up the Application itself, through
        // findApplication.
        return ensureAvfsInitialized(null);
    }

    /**
     * Ensures AVFS is initialised. Idempotent. Returns {@code true} when safe to call
     * {@link AVFSCacheManager#cacheForModule(String)}.
     *
     * <p>The {@code application} parameter is preferred when supplied; otherwise the
     * Application is resolved from the network runtime context.
     */
    public static boolean ensureAvfsInitialized(android.app.Application application) {
        try {
            AvfsInitializer av = AvfsInitializer.getInstance();
            // Once AVFS is initialised, later calls return here without needing an Application.
            if (av.isInitialized()) {
                return true;
            }
            Application app = application != null ? application : findApplication();
            if (app == null) {
                LxgLogger.warn("LXG.Gateway", "AVFS ensureInitialized skipped: Application unavailable", null);
                return false;
            }
            av.initialize(app);
            // Check the state again rather than assuming initialize worked; a silent failure gives
            // false here, and callers then skip the cache.
            return av.isInitialized();
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway", "AVFS ensureInitialized failed", null, t);
            return false;
        }
    }

    private static Application findApplication() {
        android.content.Context ctx = null;
        try {
            // A failure in the runtime lookup is swallowed, and ctx stays null.
            ctx = GlobalAppRuntimeInfo.getContext();
        } catch (Throwable ignore) {
            // best-effort
        }
        if (ctx instanceof Application) {
            return (Application) ctx;
        }
        if (ctx != null) {
            // A non-Application context, such as an Activity, is turned into its application
            // context. If that is not an Application either, null is returned and initialisation
            // is skipped.
            android.content.Context applicationCtx = ctx.getApplicationContext();
            if (applicationCtx instanceof Application) {
                return (Application) applicationCtx;
            }
        }
        return null;
    }

}
