/*
 * Sets up the LXG gateway routing layer and keeps it in step with the process role. init(config)
 * stores the config and writes it encrypted to disk, registers the interceptor and the "lxg"
 * protocol, and loads the blacklist, the persisted route mode and the API whitelist. It then sets
 * endpoints, installs the OkHttp transport and configures HttpDNS. The process role (main,
 * non-main or unknown) picks the whitelist timers: main pulls from the CDN, non-main rereads the
 * local store, and unknown schedules up to five delayed rechecks. Route-mode changes are accepted
 * only in the main process and are written to disk before they are broadcast. State is static:
 * public mutators lock the class, and the recheck fields lock timerLock.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import anet.channel.custom.CustomGatewayInterceptor;
import anet.channel.custom.CustomGatewayRegistry;

import com.r2.diablo.arch.component.network.gateway.transport.LxgOkHttpTransport;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * LXG 网关初始化入口。
 */
public class LxgGatewayInitializer {

    /** 角色未判定时，周期重试间隔，单位毫秒。 */
    private static final long ROLE_RECHECK_DELAY_MS = 2_000L;
    /**
     * Cap on the delayed role-recheck chain: recheckProcessRole stops rescheduling once the
     * attempt counter reaches 5, about 10 s after the first schedule at 2 s per step.
     */
    private static final int ROLE_RECHECK_MAX_ATTEMPTS = 5;

    /**
     * Active config; written under the class lock, read without a lock by getConfig, the refresh
     * methods and the recheck path, so it is volatile.
     */
    private static volatile LxgGatewayConfig config;
    /**
     * Set to true by the first non-null init(config); later non-null calls take the refresh branch
     * and rerun the whole setup.
     */
    private static volatile boolean initialized;
    /**
     * Fallback context from setAppContext, used only when the live-context call in getAppContext
     * returns null or throws.
     */
    private static volatile Context appContext;
    /**
     * Cached role, written only by detectProcessRole after a successful detection; UNKNOWN is
     * never cached, so it is detected again on the next resolve.
     */
    private static volatile ProcessRole processRole;
    /**
     * Reason for the latest role decision, attached to role logs; stays "unprobed" until the first
     * resolve.
     */
    private static volatile String roleDetail = "unprobed";
    /**
     * When non-null it decides the role outright (true gives MAIN, false gives NON_MAIN), ahead of
     * the cache and detection.
     */
    private static volatile Boolean mainOverride;

    /** 冷启动尚无网关配置：白名单清空、不启定时器；事后补 init(config) 时需恢复。 */
    private static volatile boolean degradedNoConfig;

    /**
     * Created lazily on first need and then reused for every later recheck.
     */
    private static ScheduledExecutorService recheckExecutor;
    /**
     * Pending recheck, or null; at most one is queued at a time. Guarded by timerLock together
     * with the counter below.
     */
    private static ScheduledFuture<?> recheckFuture;
    /**
     * Rechecks run since the last cancelRecheck; the cap check in recheckProcessRole reads it.
     */
    private static int recheckAttempts;
    /**
     * Guards the three recheck fields above.
     */
    private static final Object timerLock = new Object();
    /**
     * Serializes first-time role detection in resolveProcessRole.
     */
    private static final Object roleLock = new Object();

    /**
     * UNKNOWN means detection failed (no context, package name or process name) and defers timers
     * instead of picking a branch.
     */
    enum ProcessRole { MAIN, NON_MAIN, UNKNOWN }

    /**
     * Resolves the context for persistence, role detection and HttpDNS: it first tries the channel
     * library call and falls back to the stored appContext. A throwable from that call is
     * swallowed, so the fallback still applies, and null comes back only when neither source has a
     * context.
     */
    static Context getAppContext() {
        try {
            Context liveMainContext = anet.channel.e_2.c();
            if (liveMainContext != null) {
                return liveMainContext;
            }
        } catch (Throwable ignored) {
        }

        if (appContext != null) {
            return appContext;
        }
        return null;
    }

    /**
     * 无参初始化：优先使用内存中的配置，否则读取本地持久化配置；都没有时降级为仅 MTOP。
     */
    public static synchronized void init() {
        // Repeat no-arg calls are no-ops, so they never re-register components or restart timers.
        if (initialized) {
            return;
        }
        // Prefers the in-memory config and otherwise reads the encrypted file; loading needs a
        // context, so without one this path always degrades.
        LxgGatewayConfig cfg = config;
        if (cfg == null) {
            cfg = loadConfig();
            if (cfg == null) {
                // Leaves initialized false, so a later init() or init(config) can still finish the
                // setup.
                degradeNoConfig();
                return;
            }
            config = cfg;
        }
        // Delegates to init(config), which also rewrites the persisted copy.
        init(cfg);
    }

    /**
     * Stores the context first so that persistConfig, restoreRouteModeFromDisk and role detection
     * inside init(config) can find it; a null context keeps any context stored earlier.
     */
    public static synchronized void init(Context context, LxgGatewayConfig gatewayConfig) {
        if (context != null) {
            setAppContext(context);
        }
        init(gatewayConfig);
    }

    public static synchronized void init(LxgGatewayConfig gatewayConfig) {
        // Null config: after success it changes nothing; before success it falls back to the
        // MTOP-only state.
        if (gatewayConfig == null) {
            if (initialized) {
                GatewayLogger.LxgLogger.warn("LXG.Gateway", "init(null) ignored: already initialized", null);
                return;
            }
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "init(config) called with null config, degrade to MTOP-only", null);
            degradeNoConfig();
            return;
        }
        // A real config ends any earlier cold-start degrade.
        degradedNoConfig = false;
        config = gatewayConfig;
        // Persisting needs a context; without one nothing is written, and only the warning below
        // records it.
        persistConfig(gatewayConfig);

        if (appContext == null) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "LxgGatewayInitializer: init(config) called without context; host must call setAppContext(context) before init", null);
        }
        LxgWhitelistStore.isAvfsReady();

        if (gatewayConfig.isEnableSpdy()) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "enableSpdy ignored: network-lxg no longer registers long-link protocols (tnet/MTOP strategy untouched)", null);
        }
        if (gatewayConfig.isHttp2Enabled()) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "enableHttp2 ignored: LXG traffic uses HttpConnector unless transport=OKHTTP (h2 negotiated by okhttp)", null);
        }

        // 注册 CustomGatewayInterceptor
        CustomGatewayInterceptor.ensureRegisteredLast();

        // The first success sets the flag; later calls log a refresh but still repeat every step
        // below with the new config.
        if (!initialized) {
            initialized = true;
            GatewayLogger.LxgLogger.info("LXG.Gateway", "LXG gateway initialized", null);
            Log.d("LxgRouting", "init: CustomGatewayInterceptor registered, gatewayUrl=" + gatewayConfig.getGatewayUrl());
        } else {
            GatewayLogger.LxgLogger.info("LXG.Gateway", "LXG gateway config refreshed", null);
            Log.d("LxgRouting", "init: config refreshed, gatewayUrl=" + gatewayConfig.getGatewayUrl());
        }

        // The blacklist is applied before the route mode and whitelist are restored, so routing
        // never runs against a stale blacklist once timers start.
        LxgBlacklistFetcher.applyBlacklist(gatewayConfig);
        LxgRouter.getInstance().setBlacklistRegex(gatewayConfig.getApiBlacklistRegex());
        Log.d("LxgRouting", "init: apiBlacklist size=" + LxgRouter.getInstance().blacklistSize()
                + " regex=" + (gatewayConfig.getApiBlacklistRegex() != null)
                + " cdnUrl=" + gatewayConfig.getApiBlacklistCdnUrl());

        // Must precede initWhitelist, whose timer call reads the router's current mode; without it
        // the timers would follow the router's prior mode rather than the persisted one.
        restoreRouteModeFromDisk();

        initWhitelist(gatewayConfig);

        // 按进程角色启停 routeMode 同步
        ProcessRole role = resolveProcessRole();
        // Non-main processes start listening for route-mode broadcasts and the main process stops
        // listening. For UNKNOWN, recheckProcessRole starts or stops the sync once the role
        // resolves.
        if (role == ProcessRole.NON_MAIN) {
            LxgRouteModeSync.start2();
        } else if (role == ProcessRole.MAIN) {
            LxgRouteModeSync.stop();
        } else {
            GatewayLogger.LxgLogger.info("LXG.Gateway", "process role unknown; non-main routeMode sync deferred",
                    null, "detail", roleDetail);
        }

        // 设置 EndpointPool
        EndpointPool.getInstance().setEndpoints(gatewayConfig.getGatewayHosts());

        // 注册 LxgProtocol 到 CustomGatewayRegistry
        CustomGatewayRegistry.getInstance().register("lxg", new LxgProtocol(gatewayConfig));
        // Registering alone is not enough; the protocol is enabled right after, under the same
        // "lxg" key.
        CustomGatewayRegistry.getInstance().setEnabled("lxg", true);

        // 安装 OkHttp 传输层
        LxgOkHttpTransport.install(gatewayConfig);

        // 安装 HttpDNS 解析器
        LxgHttpDnsResolver.initialize(getAppContext(), gatewayConfig);
    }

    /**
     * Lock-free read of the volatile field; it may be null before init or after setConfig(null).
     */
    public static LxgGatewayConfig getConfig() {
        return config;
    }

    /**
     * Replaces and persists the config only; routing, whitelist, endpoints and timers keep the old
     * settings until init runs again.
     */
    public static synchronized void setConfig(LxgGatewayConfig newConfig) {
        config = newConfig;
        persistConfig(newConfig);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Only the main process may switch modes. UNKNOWN counts as not main, so calls are refused
     * while the role is undetermined.
     */
    public static synchronized void setRouteMode(LxgRouteMode mode) {
        if (!isMainProcess()) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "setRouteMode ignored: only main process may switch", null,
                    "mode", mode == null ? "null" : mode.name(),
                    "detail", roleDetail);
            Log.w("LxgRouting", "setRouteMode ignored (not main process)");
            return;
        }
        // A null mode means WHITELIST.
        LxgRouteMode effectiveMode = mode != null ? mode : LxgRouteMode.WHITELIST;
        LxgRouter.getInstance().setMode(effectiveMode);
        boolean persisted = persistRouteMode(effectiveMode);
        // 先落盘成功再广播，避免非主进程读不到最新 routeMode
        if (persisted) {
            LxgRouteModeSync.broadcastRouteMode(effectiveMode);
        } else {
            GatewayLogger.LxgLogger.debug("LXG.Gateway", "route mode persisted failed; skip broadcast (non-main keep old until disk ok)", null,
                    "mode", effectiveMode.name());
        }
        GatewayLogger.LxgLogger.info("LXG.Gateway", "route mode switched (main)", null,
                "mode", effectiveMode.name(),
                "persisted", String.valueOf(persisted));
        Log.d("LxgRouting", "setRouteMode: " + effectiveMode.name() + " persisted=" + persisted);
        // Restarts timers for the new mode; any mode other than WHITELIST stops both fetchers and
        // any pending recheck.
        startWhitelistTimers(effectiveMode, config);
    }

    public static LxgRouteMode getRouteMode() {
        return LxgRouter.getInstance().getMode();
    }

    /**
     * Normalizes the URL, then takes java.net.URL's host, which excludes the port. Malformed input
     * is logged and returns null, so one bad entry drops only itself.
     */
    private static String extractHost(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            return new URL(GatewayUrls.normalize(url)).getHost();
        } catch (Exception e) {
            GatewayLogger.LxgLogger.error("LXG.Gateway", "extractHost failed", null, e, "url", url);
            return null;
        }
    }

    /**
     * 合并 gatewayHost（若有）与 gatewayHosts 中解析出的 host 为候选列表，保持顺序并去重。
     */
    static String[] collectHosts(LxgGatewayConfig cfg, String gatewayHost) {

        // Insertion order makes the explicit gatewayHost come first. For example, gatewayHost
        // "a.com" with entries that parse to "a.com" and "b.com" gives [a.com, b.com].
        LinkedHashSet<String> set = new LinkedHashSet<String>();
        if (gatewayHost != null && !gatewayHost.isEmpty()) {
            set.add(gatewayHost);
        }
        if (cfg != null) {
            for (String raw : cfg.getGatewayHosts()) {
                String host = extractHost(raw);
                if (host != null && !host.isEmpty()) {
                    set.add(host);
                }
            }
        }
        return set.toArray(new String[0]);
    }

    /** http2Host 为空时回退到 spdyHost。 */
    static String pickPrimaryHost(LxgGatewayConfig cfg) {
        // For example, http2Host "" with spdyHost "s.host" returns "s.host"; a non-empty http2Host
        // always wins.
        String http2Host = cfg.getHttp2Host();
        return http2Host == null || http2Host.isEmpty() ? cfg.getSpdyHost() : http2Host;
    }

    /**
     * 恢复 LxgRouter 白名单。
     * <p>启动顺序：AVFS 持久层 → 配置种子兜底 → 空白名单（全部走 MTOP）。
     * 随后由 {@link #startWhitelistTimers} 按进程角色启动定时器。</p>
     */
    private static void initWhitelist(LxgGatewayConfig cfg) {
        String expectedAppKey = cfg.getAppKey();
        // 1) AVFS 持久层
        StableAppConfig fromStore = LxgWhitelistStore.loadWhitelist(expectedAppKey);
        // The stored list is used only if its appKey equals the config's appKey; a null expected
        // appKey rejects any stored list.
        if (fromStore != null && expectedAppKey != null && expectedAppKey.equals(fromStore.getAppKey())) {
            LxgRouter.getInstance().setWhitelist(fromStore.getStableKeys());
            Log.d("LxgRouting", "init: whitelist from AVFS, version=" + fromStore.getVersion() + ", size=" + fromStore.getStableKeys().size());
        } else if (fromStore != null) {
            Log.w("LxgRouting", "init: AVFS whitelist appKey mismatch, ignore expected=" + expectedAppKey
                    + " got=" + fromStore.getAppKey());
            // Discarding the mismatched list lets the config seed or the empty-whitelist branch
            // take over.
            fromStore = null;
        }

        // 2) 无 AVFS → 配置种子兜底
        if (fromStore == null && cfg.getApiWhitelist() != null) {
            LxgRouter.getInstance().setWhitelist(cfg.getApiWhitelist());
            StableAppConfig seeded = StableAppConfig.create(expectedAppKey, cfg.getApiWhitelist());
            if (seeded != null) {
                LxgWhitelistStore.saveWhitelist(expectedAppKey, seeded);
            }
            Log.d("LxgRouting", "init: whitelist from config seed, size=" + cfg.getApiWhitelist().size());
        } else if (fromStore == null) {
            // 3) 冷安装：未命中白名单前不暴露 LXG 流量
            LxgRouter.getInstance().setWhitelist(Collections.<String>emptySet());
            Log.d("LxgRouting", "init: no AVFS/seed → empty whitelist (all MTOP)");
        }

        // 4) 启动定时器：由统一入口根据进程角色决定是否启动主进程 CDN 定时。
        startWhitelistTimers(LxgRouter.getInstance().getMode(), cfg);
    }

    /**
     * Best-effort restore: with no context, no files dir, no file or an unreadable value, the
     * router keeps its current mode; exceptions are only logged.
     */
    private static void restoreRouteModeFromDisk() {
        try {
            Context ctx = getAppContext();
            if (ctx == null) {
                return;
            }
            File root = ctx.getFilesDir();
            if (root == null) {
                return;
            }
            LxgRouteMode persisted = readPersistedRouteMode(root);
            if (persisted != null) {
                LxgRouter.getInstance().setMode(persisted);
                GatewayLogger.LxgLogger.info("LXG.Gateway", "route mode restored from disk", null, "mode", persisted.name());
            }
        } catch (Exception e) {
            GatewayLogger.LxgLogger.error("LXG.Gateway", "restoreRouteModeFromDisk failed", null, e);
        }
    }

    /**
     * Writes the bare enum name in UTF-8, for example "WHITELIST" as 9 bytes, well inside the
     * 64-byte limit the reader enforces.
     */
    static boolean persistRouteModeToFile(File root, LxgRouteMode mode) throws Exception {
        if (root == null || mode == null) {
            return false;
        }
        byte[] plain = mode.name().getBytes("UTF-8");
        return writeFileAtomically(root, "lxg_route_mode.txt", plain);
    }

    static LxgRouteMode readPersistedRouteMode(File root) throws Exception {
        if (root == null) {
            return null;
        }
        File target = new File(root, "lxg_route_mode.txt");
        // A missing or empty file, or one longer than 64 bytes, is rejected before any buffer is
        // allocated.
        if (!target.exists() || target.length() == 0L || target.length() > 64L) {
            return null;
        }
        byte[] buffer = new byte[(int) target.length()];
        if (!readFully(target, buffer)) {
            return null;
        }
        // Trimming and case-insensitive matching accept variants such as "whitelist\n" as
        // WHITELIST.
        String value = new String(buffer, "UTF-8").trim();
        if (value.isEmpty()) {
            return null;
        }
        for (LxgRouteMode mode : LxgRouteMode.values()) {
            if (mode.name().equalsIgnoreCase(value)) {
                return mode;
            }
        }
        // 忽略未知枚举值
        GatewayLogger.LxgLogger.warn("LXG.Gateway", "unknown persisted route mode, ignore", null, "value", value);
        return null;
    }

    /**
     * Returns false on any missing precondition or exception; setRouteMode uses that result to
     * skip the broadcast.
     */
    private static boolean persistRouteMode(LxgRouteMode mode) {
        try {
            Context ctx = getAppContext();
            if (ctx == null) {
                return false;
            }
            if (mode == null) {
                return false;
            }
            File root = ctx.getFilesDir();
            if (root == null) {
                return false;
            }
            return persistRouteModeToFile(root, mode);
        } catch (Exception e) {
            GatewayLogger.LxgLogger.error("LXG.Gateway", "persistRouteMode failed", null, e);
        }
        return false;
    }

    /**
     * Pipeline: config to JSON, UTF-8, AES encryption, then an atomic write to
     * lxg_gateway_config.bin; loadConfig reverses it. Any failure is only logged, so init
     * continues with the in-memory config.
     */
    private static void persistConfig(LxgGatewayConfig gatewayConfig) {
        try {
            Context ctx = getAppContext();
            if (ctx == null) {
                return;
            }
            String json = gatewayConfig.toJson();
            if (json == null) {
                return;
            }
            byte[] plain = json.getBytes("UTF-8");
            // Built with the same argument as in loadConfig; both sides must match for the stored
            // bytes to decrypt.
            AesCipher cipher = new AesCipher("CONFIG_PERSIST_KEY_PLACEHOLDER");
            byte[] encrypted = cipher.encrypt(plain);
            if (encrypted == null) {
                return;
            }
            File root = ctx.getFilesDir();
            if (root != null) {
                writeFileAtomically(root, "lxg_gateway_config.bin", encrypted);
            }
        } catch (Exception e) {
            GatewayLogger.LxgLogger.error("LXG.Gateway", "persistConfig failed", null, e);
        }
    }

    private static LxgGatewayConfig loadConfig() {
        try {
            Context ctx = getAppContext();
            if (ctx == null) {
                return null;
            }
            File target = new File(ctx.getFilesDir(), "lxg_gateway_config.bin");
            if (!target.exists()) {
                return null;
            }
            // The buffer is sized from the file length; an empty file returns null before any
            // read.
            byte[] encrypted = new byte[(int) target.length()];
            if (encrypted.length == 0) {
                return null;
            }
            // A short read, for example a file that shrank after it was measured, returns null
            // instead of decrypting partial data.
            if (!readFully(target, encrypted)) {
                return null;
            }
            AesCipher cipher = new AesCipher("CONFIG_PERSIST_KEY_PLACEHOLDER");
            byte[] plain = cipher.decrypt(encrypted);
            if (plain == null) {
                return null;
            }
            // The result of fromJson is returned as is; init() treats a null result like a missing
            // file.
            return LxgGatewayConfig.fromJson(new String(plain, "UTF-8"));
        } catch (Exception e) {
            GatewayLogger.LxgLogger.error("LXG.Gateway", "loadConfig failed", null, e);
            return null;
        }
    }

    /**
     * Writes to a ".tmp" sibling, flushes and fsyncs it (a sync failure is ignored), then renames
     * it over the target, so a reader never sees a half-written target.
     */
    static boolean writeFileAtomically(File root, String fileName, byte[] content) throws Exception {
        if (root == null || fileName == null || content == null) {
            return false;
        }
        File target = new File(root, fileName);
        File tmp = new File(root, fileName + ".tmp");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(tmp);
            fos.write(content);
            fos.flush();
            try {
                fos.getFD().sync();
            } catch (Exception ignored) {
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception ignored) {
            }
        }
        // If the first rename fails, an existing target is deleted and the rename retried. A
        // failed delete returns false and leaves the temp file in place.
        if (tmp.renameTo(target)) {
            return true;
        }
        if (target.exists() && !target.delete()) {
            return false;
        }
        return tmp.renameTo(target);
    }

    /**
     * Loops because a single read may return fewer bytes than requested. It returns true only when
     * the buffer is filled exactly; early end of file returns false.
     */
    static boolean readFully(File file, byte[] buffer) throws Exception {
        if (file == null || buffer == null) {
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int offset = 0;
            while (offset < buffer.length) {
                int read = fis.read(buffer, offset, buffer.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return offset == buffer.length;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 统一入口：定时器管理（主进程 CDN 定时 / 其它进程 AVFS + 本地定时）。
     *
     * <p>{@link ProcessRole#NON_MAIN} 同理：既非主进程，亦需低频重读 AVFS；<b>禁止主动拉 CDN</b>。</p>
     * <p>{@link ProcessRole#UNKNOWN}（如 {@code context_null}）时为<b>不确定</b>：不走非主进程 CDN 保护分支，也不主动 CDN；
     * 停定时并<b>调度角色复核</b>（{@link #scheduleRoleRecheck}）。</p>
     */
    private static void startWhitelistTimers(LxgRouteMode mode, LxgGatewayConfig cfg) {
        // Any mode other than WHITELIST, including null, stops the CDN timer, the local reload and
        // any pending recheck, which also resets the counter.
        if (mode != LxgRouteMode.WHITELIST) {
            cancelRecheck();
            LxgWhitelistFetcher.stopPeriodicRefresh();
            LxgWhitelistFetcher.stopLocalPeriodicReload();
            GatewayLogger.LxgLogger.info("LXG.Gateway", "timers stopped for non-whitelist mode", null,
                    "mode", mode == null ? "null" : mode.name());
            return;
        }
        // Without a config the running timers are left as they are, and nothing new is started.
        if (cfg == null) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "WHITELIST mode but no config; timers not started", null);
            return;
        }
        ProcessRole role = resolveProcessRole();
        GatewayLogger.LxgLogger.info("LXG.Gateway", "LxgGatewayInitializer: startWhitelistTimers branch", null,
                "role", role.name(),
                "detail", roleDetail,
                "cdnUrl", cfg.getWhitelistCdnUrl());

        // MAIN: stops local reloads, since the CDN fetcher covers them, and resets the recheck
        // state.
        if (role == ProcessRole.MAIN) {
            cancelRecheck();
            LxgWhitelistFetcher.stopLocalPeriodicReload();
            // 立即拉取一次并启动定时拉取
            LxgWhitelistFetcher.refreshFromCdn(cfg);
            LxgWhitelistFetcher.schedulePeriodicRefreshDefault(cfg);
            GatewayLogger.LxgLogger.info("LXG.Gateway", "LxgGatewayInitializer: main process CDN timers started", null);
        } else if (role == ProcessRole.NON_MAIN) {
            cancelRecheck();
            LxgWhitelistFetcher.stopPeriodicRefresh();
            // 非主进程：异步读 AVFS，并启动低频本地重读定时器
            LxgWhitelistFetcher.reloadFromLocalAsync(cfg.getAppKey());
            LxgWhitelistFetcher.startLocalPeriodicReloadDefault(cfg.getAppKey());
            GatewayLogger.LxgLogger.info("LXG.Gateway", "non-main: AVFS reload + low-freq timer (no CDN)", null,
                    "detail", roleDetail);
        } else {
            LxgWhitelistFetcher.stopPeriodicRefresh();
            LxgWhitelistFetcher.stopLocalPeriodicReload();
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "LxgGatewayInitializer: process role unknown; timers deferred (no CDN timer, no local reload)", null,
                    "detail", roleDetail);
            scheduleRoleRecheck();
        }
    }

    /**
     * Order: override, then cached role, then detection with double-checked locking so that
     * concurrent first callers detect only once. A failed detection leaves the cache empty, so
     * every later call tries again.
     */
    static ProcessRole resolveProcessRole() {
        Boolean override = mainOverride;
        if (override != null) {
            // The override also rewrites roleDetail on each call, so the logs show that detection
            // was bypassed.
            roleDetail = "override=" + override;
            return override ? ProcessRole.MAIN : ProcessRole.NON_MAIN;
        }
        ProcessRole cached = processRole;
        if (cached != null) {
            return cached;
        }
        synchronized (roleLock) {
            cached = processRole;
            if (cached != null) {
                return cached;
            }
            return detectProcessRole();
        }
    }

    static String getRoleDetail() {
        return roleDetail;
    }

    /**
     * UNKNOWN returns false, so callers treat an undetermined role as non-main.
     */
    static boolean isMainProcess() {
        return resolveProcessRole() == ProcessRole.MAIN;
    }

    private static void scheduleRoleRecheck() {
        synchronized (timerLock) {
            // A recheck is already pending, so no second one is queued; this keeps the chain to
            // one task at a time.
            if (recheckFuture != null && !recheckFuture.isDone()) {
                return;
            }
            // The single daemon thread does not hold the JVM open and is reused for every later
            // recheck.
            if (recheckExecutor == null) {
                recheckExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "lxg-proc-role-recheck");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
            }
            // Single-shot task; recheckProcessRole queues the next one itself if the role is still
            // unknown.
            recheckFuture = recheckExecutor.schedule(new Runnable() {
                @Override
                public void run() {
                    recheckProcessRole();
                }
            }, ROLE_RECHECK_DELAY_MS, TimeUnit.MILLISECONDS);
            GatewayLogger.LxgLogger.info("LXG.Gateway", "LxgGatewayInitializer: role recheck scheduled", null,
                    "delayMs", String.valueOf(ROLE_RECHECK_DELAY_MS),
                    "attempt", String.valueOf(recheckAttempts + 1));
        }
    }

    static void recheckProcessRole() {
        final int attempt;
        // Clears the finished future, so scheduleRoleRecheck can queue a new one, and counts this
        // attempt under the lock; detection then runs outside it.
        synchronized (timerLock) {
            if (recheckFuture != null) {
                recheckFuture.cancel(false);
                recheckFuture = null;
            }
            attempt = ++recheckAttempts;
        }
        ProcessRole resolved = resolveProcessRole();
        // Resolved: resets the chain, applies the same role-based sync choice as init, and
        // restarts timers for the router's current mode.
        if (resolved != ProcessRole.UNKNOWN) {
            cancelRecheck();
            GatewayLogger.LxgLogger.info("LXG.Gateway", "LxgGatewayInitializer: process role resolved by recheck", null,
                    "role", resolved.name(),
                    "attempts", String.valueOf(attempt),
                    "detail", roleDetail);
            if (resolved == ProcessRole.MAIN) {
                LxgRouteModeSync.stop();
            } else {
                LxgRouteModeSync.start2();
            }
            startWhitelistTimers(LxgRouter.getInstance().getMode(), config);
            return;
        }
        // For example, attempts 1 to 4 each reschedule, and an unresolved fifth attempt about 10 s
        // in ends the chain; it resumes only through init or a route-mode change.
        if (attempt >= ROLE_RECHECK_MAX_ATTEMPTS) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "LxgGatewayInitializer: process role still unresolved after rechecks; "
                    + "timers stay deferred (retry via init/routeMode change)", null,
                    "attempts", String.valueOf(attempt));
            return;
        }
        scheduleRoleRecheck();
    }

    /**
     * Resetting the counter gives the next unknown-role episode the full five attempts.
     */
    private static void cancelRecheck() {
        synchronized (timerLock) {
            if (recheckFuture != null) {
                recheckFuture.cancel(false);
                recheckFuture = null;
            }
            recheckAttempts = 0;
        }
    }

    public static void refreshWhitelistAsync() {
        // Manual CDN pull, allowed only in WHITELIST mode with a config present.
        if (LxgRouter.getInstance().getMode() != LxgRouteMode.WHITELIST) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "refreshWhitelistAsync skipped: routeMode not WHITELIST", null,
                    "mode", getRouteMode().name());
            return;
        }
        LxgGatewayConfig c = config;
        if (c == null) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "refreshWhitelistAsync: no config", null);
            return;
        }
        LxgWhitelistFetcher.refreshFromCdn(c);
    }

    /**
     * 异步重读 AVFS 持久化 whitelist。
     */
    public static void reloadWhitelistFromLocalAsync() {
        // Same gating as refreshWhitelistAsync, but it rereads only the local store for the
        // config's appKey.
        if (LxgRouter.getInstance().getMode() != LxgRouteMode.WHITELIST) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "reloadWhitelistFromLocalAsync skipped: routeMode not WHITELIST", null,
                    "mode", getRouteMode().name());
            return;
        }
        LxgGatewayConfig c = config;
        if (c == null) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "reloadWhitelistFromLocalAsync: no config", null);
            return;
        }
        LxgWhitelistFetcher.reloadFromLocalAsync(c.getAppKey());
    }

    /** 对外：设置 App Context */
    public static void setAppContext(Context context) {
        // A null context is stored too, which clears the fallback; a role already cached is not
        // affected.
        appContext = context;
        GatewayLogger.LxgLogger.info("LXG.Gateway", "LxgGatewayInitializer: setAppContext called", null,
                "contextNull", String.valueOf(context == null),
                "pkg", context != null ? context.getPackageName() : "null");
    }

    /**
     * Cold-start fallback: an empty whitelist and no endpoints keep all traffic on MTOP, and both
     * fetch timers stop. The flag is cleared by the next non-null init(config).
     */
    private static void degradeNoConfig() {
        LxgRouter.getInstance().setWhitelist(Collections.<String>emptySet());
        LxgWhitelistFetcher.stopPeriodicRefresh();
        LxgWhitelistFetcher.stopLocalPeriodicReload();
        EndpointPool.getInstance().setEndpoints(new String[0]);
        degradedNoConfig = true;
        GatewayLogger.LxgLogger.warn(
                "LXG.Gateway",
                "LXG cold-start degrade: no config → empty whitelist (all MTOP); retry init after main process persists config",
                null);
        Log.w("LxgRouting", "init: no config, degrade to MTOP-only (empty whitelist)");
    }

    static synchronized void applyRouteModeFromRemote(LxgRouteMode mode) {
        // A null mode means WHITELIST, the same as in setRouteMode. The new mode is applied in
        // memory only and not written to disk.
        LxgRouteMode effective = mode != null ? mode : LxgRouteMode.WHITELIST;
        LxgRouteMode previous = LxgRouter.getInstance().getMode();
        // An unchanged mode returns at once, so repeated broadcasts do not restart the timers.
        if (effective == previous) {
            return;
        }
        LxgRouter.getInstance().setMode(effective);
        GatewayLogger.LxgLogger.info("LXG.Gateway", "route mode applied from remote sync", null,
                "from", previous.name(), "to", effective.name());
        Log.d("LxgRouting", "applyRouteModeFromRemote: " + effective.name());
        startWhitelistTimers(effective, config);
        // Any process not resolved as main, UNKNOWN included, calls start2 again after applying
        // the mode.
        if (!isMainProcess()) {
            LxgRouteModeSync.start2();
        }
    }

    public static boolean isDegradedNoConfig() {
        return degradedNoConfig;
    }

    /**
     * Fails as UNKNOWN with a specific reason, in this order: no context, package name error, then
     * process name unresolved. Only a MAIN or NON_MAIN result is cached.
     */
    private static ProcessRole detectProcessRole() {
        Context ctx = getAppContext();
        if (ctx == null) {
            roleDetail = "context_null";
            return ProcessRole.UNKNOWN;
        }
        String packageName;
        try {
            packageName = ctx.getPackageName();
        } catch (Throwable t) {
            roleDetail = "package_name_unresolved";
            return ProcessRole.UNKNOWN;
        }
        String processName = getProcessName(ctx);
        if (processName == null || processName.isEmpty()) {
            roleDetail = "process_name_unresolved,pkg=" + packageName;
            return ProcessRole.UNKNOWN;
        }
        boolean isMain = isMainProcessName(packageName, processName);
        ProcessRole resolved = isMain ? ProcessRole.MAIN : ProcessRole.NON_MAIN;
        processRole = resolved;
        roleDetail = isMain
                ? "main,pkg=" + packageName
                : "not_main,pkg=" + packageName + ",process=" + processName;
        GatewayLogger.LxgLogger.info("LXG.Gateway", "LxgGatewayInitializer: isMainProcess detected", null,
                "result", String.valueOf(isMain),
                "pkg", packageName,
                "process", processName,
                "detail", roleDetail);
        return resolved;
    }

    /**
     * 主进程：进程名等于包名。
     */
    static boolean isMainProcessName(String packageName, String processName) {
        // For example, package "com.app" with process "com.app:push" gives false, and process
        // "com.app" gives true. An empty or null package name always gives false.
        return packageName != null && !packageName.isEmpty() && packageName.equals(processName);
    }

    /**
     * Tries three sources in order and returns the first non-empty name:
     * Application.getProcessName on API 28+, then the running process entry whose pid matches this
     * process, then /proc/self/cmdline. Each source's errors are swallowed, so the next one is
     * tried.
     */
    static String getProcessName(Context ctx) {
        if (ctx == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                String name = Application.getProcessName();
                if (name != null && !name.isEmpty()) {
                    return name;
                }
            } catch (Throwable ignored) {
            }
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processes =
                        (List<ActivityManager.RunningAppProcessInfo>) PrivacyApiDelegate.delegate(am, "getRunningAppProcesses", new Object[0]);
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo p : processes) {
                        if (p != null && p.pid == pid && p.processName != null) {
                            return p.processName;
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/cmdline"));
            try {
                String line = reader.readLine();
                if (line != null) {
                    // cmdline holds NUL-separated arguments, so the name ends at the first NUL;
                    // for example "com.app:push\0" gives "com.app:push".
                    int end = line.indexOf(0);
                    String name = end >= 0 ? line.substring(0, end) : line.trim();
                    if (!name.isEmpty()) {
                        return name;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

}
