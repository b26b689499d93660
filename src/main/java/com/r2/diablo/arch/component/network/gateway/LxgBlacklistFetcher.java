/*
 * Keeps an API blacklist fetched from a CDN, merges it with the config's own blacklist and pushes
 * the union into LxgRouter. applyBlacklist runs first: it loads any persisted snapshot for the app
 * key, applies the local and cached entries, then schedules at most one submitted background fetch
 * per process. The fetch sends the stored ETag as If-None-Match. Only a 2xx body whose appKey
 * matches the config replaces the static cache fields, updates the router and is saved through
 * LxgBlacklistStore. Every failure path logs and keeps the previous cache.
 */
package com.r2.diablo.arch.component.network.gateway;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * API 黑名单本地缓存 + CDN 拉取。
 */
public final class LxgBlacklistFetcher {

    /**
     * App key the cached forbid set belongs to. Null means nothing has been loaded or applied yet,
     * and in that case getCachedForbidSet returns the set without comparing keys.
     */
    private static volatile String cachedAppKey;
    private static volatile Set<String> cachedForbidSet = Collections.emptySet();

    /**
     * These three fields are overrides for the executor, the CDN request and the app-ready check.
     * Each is read once into a local variable, and the built-in default is used when it is null.
     */
    private static volatile Executor fetchExecutor;
    private static volatile CdnFetcher fetcher;
    private static volatile Boolean appReady;

    /**
     * Uses a single daemon thread, so queued fetches run one at a time and do not keep the JVM
     * alive.
     */
    private static final Executor cdnExecutor =
            Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "lxg-blacklist-cdn");
                    t.setDaemon(true);
                    return t;
                }
            });

    /**
     * The first scheduleFetch call that passes the URL and readiness checks sets this flag. It is
     * cleared only when submitting the task throws, which lets a later call try again.
     */
    private static final AtomicBoolean fetchStarted = new AtomicBoolean(false);

    /** CDN 拉取钩子；未设置时走内置 HTTP 请求。 */
    interface CdnFetcher {
        /**
         * ifNoneMatch is the stored ETag or null. Any exception thrown here is handled by
         * fetchAndApply as a failed fetch.
         */
        CdnResponse get(String url, String ifNoneMatch) throws Exception;
    }

    static final class CdnResponse {
        final int statusCode;
        final String body;
        final String responseEtag;

        CdnResponse(int statusCode, String body, String responseEtag) {
            this.statusCode = statusCode;
            this.body = body;
            // The ETag goes through LxgWhitelistStore.normalizeEtag here, so responses from the
            // hook and from httpGet reach the store in the same form.
            this.responseEtag = LxgWhitelistStore.normalizeEtag(responseEtag);
        }
    }

    private static Set<String> getCachedForbidSet(LxgGatewayConfig config) {
        String appKey = cachedAppKey;
        // A cache from a different app key is ignored. With a cache for key A and config key B,
        // this returns an empty set and only the local blacklist applies.
        if (appKey != null && !appKey.equals(config.getAppKey())) {
            return Collections.emptySet();
        }
        return cachedForbidSet;
    }

    /**
     * 解析 CDN JSON 并应用（成功则写入本地缓存）。
     *
     * @param etag HTTP ETag（可为 null）
     */
    static boolean applyCdnContent(LxgGatewayConfig config, String json, String etag) {
        try {
            // Catches Throwable, so malformed content never escapes into the fetch task.
            return applyCdnJson(config, json, etag);
        } catch (Throwable t) {
            LxgLogger.warn("LXG.Gateway", "LxgBlacklistFetcher: invalid CDN content, keep cache",
                    null, "err", String.valueOf(t.getMessage()));
            return false;
        }
    }

    static void applyBlacklist(LxgGatewayConfig config) {
        if (config == null) {
            return;
        }
        try {
            loadCachedForbid(config);
        } catch (Throwable t) {
            // Both cache fields are reset, so the merge below uses only the local list, not a
            // partially loaded cache.
            cachedAppKey = null;
            cachedForbidSet = Collections.emptySet();
            LxgLogger.error("LXG.Gateway",
                    "LxgBlacklistFetcher: load cache failed, ignore cached forbid", null, t);
        }
        try {
            applyMergedForbid(config.getApiBlacklist(), getCachedForbidSet(config));
        } catch (Throwable t) {
            LxgLogger.error("LXG.Gateway",
                    "LxgBlacklistFetcher: apply blacklist failed, keep local only", null, t);
        }
        // Scheduling runs even if the merge failed, so a CDN update can still arrive.
        scheduleFetch(config);
    }

    private static void applyMergedForbid(Set<String> local, Set<String> cached) {
        Set<String> merged = new HashSet<String>();
        if (local != null) {
            merged.addAll(local);
        }
        if (cached != null) {
            merged.addAll(cached);
        }
        // The router receives null only when there is no local list and the cache is empty. An
        // empty but non-null local list still produces an empty set. For example, local {a} and
        // cached {b, a} give {a, b}.
        LxgRouter.getInstance().setBlacklist(merged.isEmpty() && local == null ? null : merged);
    }

    private static boolean applyCdnJson(LxgGatewayConfig config, String json, String etag) {
        if (config == null || json == null || json.isEmpty()) {
            return false;
        }
        BlacklistSnapshot snapshot = BlacklistSnapshot.parse(json);
        if (snapshot == null) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistFetcher: invalid CDN json, keep cache", null,
                    "bodyPreview", json.length() > 200 ? json.substring(0, 200) : json);
            return false;
        }
        String expectedApp = config.getAppKey();
        // Snapshots with a different or missing appKey are rejected, and every snapshot is
        // rejected when the config has no app key.
        if (expectedApp == null || !expectedApp.equals(snapshot.getAppKey())) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistFetcher: appKey mismatch, keep cache", null,
                    "expected", String.valueOf(expectedApp), "got", snapshot.getAppKey());
            return false;
        }
        // The in-memory cache and the router are updated before persisting, so a failed save still
        // leaves the new list in effect for this process.
        cachedAppKey = snapshot.getAppKey();
        cachedForbidSet = snapshot.getForbid();
        applyMergedForbid(config.getApiBlacklist(), cachedForbidSet);

        try {
            LxgBlacklistStore.save(snapshot.getAppKey(), snapshot, etag);
        } catch (Throwable t) {
            LxgLogger.warnWithThrowable("LXG.Gateway",
                    "LxgBlacklistFetcher: cache save failed, forbid still applied", null, t);
        }
        // An empty forbid list is still a valid result. It replaces the previous cache and returns
        // true, which leaves only the local entries in the router.
        if (snapshot.getForbid().isEmpty()) {
            LxgLogger.info("LXG.Gateway",
                    "LxgBlacklistFetcher: empty forbid cached, nothing to apply", null,
                    "version", String.valueOf(snapshot.getVersion()));
            return true;
        }
        LxgLogger.info("LXG.Gateway",
                "LxgBlacklistFetcher: applied CDN forbid", null,
                "version", String.valueOf(snapshot.getVersion()),
                "cdnSize", String.valueOf(snapshot.getForbid().size()),
                "mergedSize", String.valueOf(LxgRouter.getInstance().blacklistSize()),
                "etag", etag != null ? etag : "");
        return true;
    }

    static void fetchAndApply(LxgGatewayConfig config, String cdnUrl) {
        if (config == null || cdnUrl == null || cdnUrl.isEmpty()) {
            return;
        }
        // The ETag comes from the store's memory map or its persisted entry, so a new process can
        // still receive a 304 for an unchanged file.
        String currentEtag = LxgBlacklistStore.getEtag(config.getAppKey());
        LxgLogger.info("LXG.Gateway", "LxgBlacklistFetcher: fetching", null,
                "url", cdnUrl, "ifNoneMatch", currentEtag != null ? currentEtag : "");

        CdnResponse resp;
        try {
            // The hook is read once, so a concurrent change cannot switch implementations in the
            // middle of a request.
            CdnFetcher f = fetcher;
            if (f != null) {
                resp = f.get(cdnUrl, currentEtag);
            } else {
                resp = httpGet(cdnUrl, currentEtag);
            }
        } catch (Throwable t) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistFetcher: fetch failed, keep cached blacklist",
                    null, "url", cdnUrl, "err", String.valueOf(t.getMessage()));
            return;
        }

        // A null response can only come from the hook, because httpGet either returns a response
        // or throws.
        if (resp == null) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistFetcher: empty response, keep cached blacklist",
                    null, "url", cdnUrl);
            return;
        }
        // 304, 404 and any other non-2xx status all leave the cache unchanged. Only 2xx bodies
        // reach applyCdnContent.
        if (resp.statusCode == 304) {
            LxgLogger.info("LXG.Gateway", "LxgBlacklistFetcher: not modified, keep cache",
                    null, "url", cdnUrl, "etag", currentEtag != null ? currentEtag : "");
            return;
        }
        if (resp.statusCode == 404) {
            LxgLogger.info("LXG.Gateway",
                    "LxgBlacklistFetcher: cdn file not found (404), keep cached blacklist",
                    null, "url", cdnUrl);
            return;
        }
        if (resp.statusCode < 200 || resp.statusCode >= 300) {
            LxgLogger.warn("LXG.Gateway",
                    "LxgBlacklistFetcher: unexpected status, keep cached blacklist",
                    null, "url", cdnUrl, "code", String.valueOf(resp.statusCode));
            return;
        }
        // The boolean result is ignored because applyCdnContent has already logged any rejection.
        applyCdnContent(config, resp.body, resp.responseEtag);
    }

    static void scheduleFetch(LxgGatewayConfig config) {
        if (config == null) {
            return;
        }
        final String cdnUrl = config.getApiBlacklistCdnUrl();
        if (cdnUrl == null || cdnUrl.isEmpty()) {
            LxgLogger.info("LXG.Gateway",
                    "LxgBlacklistFetcher: no cdn url, skip", null);
            return;
        }
        if (!isAppReady()) {
            LxgLogger.info("LXG.Gateway",
                    "LxgBlacklistFetcher: app context not ready, skip", null);
            return;
        }
        // compareAndSet lets only one caller past this point, even when several threads call at
        // once.
        if (!fetchStarted.compareAndSet(false, true)) {
            LxgLogger.info("LXG.Gateway",
                    "LxgBlacklistFetcher: already fetched in this process, skip", null);
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The task catches Throwable, so an error is logged instead of propagating into
                // the executor.
                try {
                    fetchAndApply(config, cdnUrl);
                } catch (Throwable t) {
                    LxgLogger.error("LXG.Gateway",
                            "LxgBlacklistFetcher: fetch task failed", null, t);
                }
            }
        };
        try {
            Executor exec = fetchExecutor;
            if (exec == null) {
                exec = cdnExecutor;
            }
            exec.execute(task);
        } catch (Throwable t) {
            // Resetting the flag lets a later applyBlacklist schedule the fetch again after a
            // rejected submit.
            fetchStarted.set(false);
            LxgLogger.error("LXG.Gateway", "LxgBlacklistFetcher: submit failed", null, t);
        }
    }

    private static CdnResponse httpGet(String url, String ifNoneMatch) throws Exception {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            URL u = new URL(url);
            conn = (HttpURLConnection) u.openConnection();
            // Connecting and reading are each limited to 8 seconds, so one request waits about 16
            // seconds at most before throwing.
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "application/json");
            if (ifNoneMatch != null && !ifNoneMatch.isEmpty()) {
                // The stored ETag is converted by LxgWhitelistFetcher.formatEtag into the header
                // form before it is sent.
                conn.setRequestProperty("If-None-Match", LxgWhitelistFetcher.formatEtag(ifNoneMatch));
            }
            int code = conn.getResponseCode();
            String responseEtag = LxgWhitelistStore.normalizeEtag(conn.getHeaderField("ETag"));
            // Non-2xx responses return without reading the stream, so they carry only the status
            // code and the ETag.
            if (code == 304) {
                return new CdnResponse(304, null, responseEtag);
            }
            if (code < 200 || code >= 300) {
                return new CdnResponse(code, null, responseEtag);
            }
            in = conn.getInputStream();
            if (in == null) {
                throw new IllegalStateException("empty response stream, code=" + code);
            }
            // The body is capped at 512 KiB (524288 bytes). A larger body throws, and
            // fetchAndApply logs that as a failed fetch.
            byte[] bytes = readLimited(in, 512 * 1024);
            String body = new String(bytes, StandardCharsets.UTF_8);
            return new CdnResponse(code, body, responseEtag);
        } finally {
            // Runs on every path, including exceptions, so the stream is closed and the connection
            // released.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static boolean isAppReady() {
        Boolean flag = appReady;
        // When the override flag is null, readiness means the initializer already holds an app
        // context.
        return flag != null ? flag.booleanValue() : LxgGatewayInitializer.getAppContext() != null;
    }

    /**
     * 配置了 CDN 地址时加载缓存中的 forbid；无缓存或损坏时保持当前值。
     */
    private static void loadCachedForbid(LxgGatewayConfig config) {
        String cdnUrl = config.getApiBlacklistCdnUrl();
        // Without a CDN URL no cached snapshot is loaded, and the in-memory values stay as they
        // are.
        if (cdnUrl == null || cdnUrl.isEmpty()) {
            return;
        }
        LxgBlacklistStore.CacheEntry2 entry = LxgBlacklistStore.load(config.getAppKey());
        if (entry == null) {
            return;
        }
        // Set from the stored snapshot's own appKey, which getCachedForbidSet later compares
        // against the config.
        cachedAppKey = entry.snapshot.getAppKey();
        cachedForbidSet = entry.snapshot.getForbid();
        LxgLogger.info("LXG.Gateway",
                "LxgBlacklistFetcher: loaded cached forbid", null,
                "appKey", config.getAppKey(),
                "size", String.valueOf(cachedForbidSet.size()),
                "etag", entry.etag != null ? entry.etag : "");
    }

    private static byte[] readLimited(InputStream in, int max) throws Exception {
        java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int total = 0;
        int n;
        while ((n = in.read(buf)) >= 0) {
            total += n;
            // The total is checked before the chunk is written. With max 524288, reading a
            // 524289th byte throws even though earlier chunks were accepted.
            if (total > max) {
                throw new IllegalStateException("CDN body exceeds " + max + " bytes");
            }
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
