/*
 * Keeps the router's in-memory route whitelist current while the router is in WHITELIST mode. In
 * the main process, a fixed-rate task calls refreshFromCdn, which runs refreshBlocking on a single
 * worker thread. That path reads the whitelist JSON over HTTP, skipping the download when the ETag
 * is unchanged, and applyCdnBody then parses, verifies, stores, installs and broadcasts it. In a
 * NON_MAIN process, a fixed-rate task calls reloadFromLocalAsync instead, which only reads the
 * cached copy from LxgWhitelistStore into the router. Starting either periodic job stops the
 * other. Task handles, config and appKey are guarded by lock, and two AtomicBoolean flags keep
 * each kind of job from overlapping itself.
 */
package com.r2.diablo.arch.component.network.gateway;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 子进程本地白名单加载（纯 AVFS）+ 主进程稳定接口白名单拉取调度器（OSS/CDN HTTP GET）
 * <p>
 * - {@link #refreshFromCdn(LxgGatewayConfig)}：主进程 HTTP 拉取 JSON → AVFS → 本地态 → RouteSync 广播；支持 If-None-Match；ETag 命中仅 HEAD；body 交 {@link StableAppConfig#parse} 解析。
 * - {@link #reloadFromLocal(String)}：子进程只读 AVFS，更新本进程内存态；
 * - 定时：{@link #schedulePeriodicRefresh}（主进程 CDN）、{@link #startLocalPeriodicReload}（子进程 AVFS）；仅 WHITELIST 模式启停。
 * </p>
 */
public final class LxgWhitelistFetcher {

    /**
     * Upper bound enforced by readLimited on GET bodies: 512 * 1024 = 524288 bytes pass, and a
     * body of 524289 bytes makes httpGet throw.
     */
    private static final int MAX_CDN_BODY_BYTES = 512 * 1024;
    /**
     * Used as both connect and read timeout for HEAD and GET, so one request waits up to 8 s to
     * connect and up to 8 s on each blocking read.
     */
    private static final int CDN_TIMEOUT_MS = 8000;
    private static final String LOG_TAG = "LXG.Gateway";
    private static final String THREAD_CDN = "lxg-whitelist-cdn";
    private static final String THREAD_PERIODIC = "lxg-whitelist-periodic";
    /** 稳定接口白名单定时刷新间隔（毫秒） */
    private static final long DEFAULT_PERIODIC_PERIOD_MS = 60_000L;
    /**
     * Child-process interval of 120 s, used when periodMillis is not positive and by
     * startLocalPeriodicReloadDefault.
     */
    private static final long LOCAL_RELOAD_PERIOD_MS = 120_000L;
    /**
     * Created lazily by ensurePeriodicExecutor and shared by the main-process and child-process
     * tasks; it is only assigned while holding lock.
     */
    private static ScheduledExecutorService periodicExecutor;

    /**
     * Guards config, localAppKey, both task handles and creation of periodicExecutor, so start and
     * stop calls from different threads do not interleave.
     */
    private static final Object lock = new Object();
    /**
     * Handle of the child-process reload task; cancelled and replaced on every start so at most
     * one such task is scheduled.
     */
    private static ScheduledFuture<?> localReloadTask;
    /**
     * Read by each main-process tick on the periodic thread without the lock, hence volatile; set
     * to null by stopPeriodicRefresh so a later tick returns early. Methods with a parameter named
     * config shadow this field; only startPeriodicRefreshTask, stopPeriodicRefresh and the tick
     * touch it.
     */
    private static volatile LxgGatewayConfig config = null;

    /**
     * appKey read by each child-process tick; cleared by stopLocalPeriodicReload so a tick that
     * reads it afterwards does nothing.
     */
    private static volatile String localAppKey;

    /**
     * Handle of the main-process CDN task; cancelled and replaced on every start so at most one is
     * scheduled.
     */
    private static ScheduledFuture<?> periodicRefreshTask;

    /**
     * One daemon thread runs both CDN refreshes and local reloads, so those jobs execute one at a
     * time in submission order and the thread does not keep the JVM alive.
     */
    private static final ExecutorService cdnExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, THREAD_CDN);
            t.setDaemon(true);
            return t;
        }
    });
    /**
     * Set by a successful compareAndSet in refreshFromCdn and cleared in the job's finally; a
     * second call in between is dropped, not queued.
     */
    private static final AtomicBoolean cdnRefreshing = new AtomicBoolean(false);
    /**
     * Same in-flight guard as cdnRefreshing, for reloadFromLocalAsync jobs.
     */
    private static final AtomicBoolean localReloadRunning = new AtomicBoolean(false);

    /**
     * 启动稳定接口白名单周期刷新（仅主进程、且 {@link LxgRouteMode#WHITELIST}），内部调用 {@link #refreshFromCdn}。
     *
     * @param config       全局配置（含 CDN 地址与 appKey）
     * @param periodMillis 间隔毫秒；非正时默认 {@value #DEFAULT_PERIODIC_PERIOD_MS}
     */
    public static void schedulePeriodicRefresh(LxgGatewayConfig config, long periodMillis) {
        // A null config acts as a stop request, so an earlier schedule does not keep running with
        // a stale config.
        if (config == null) {
            stopPeriodicRefresh();
            return;
        }
        // Checks run in the order mode, process role, CDN URL; each failing check also cancels any
        // earlier main-process schedule.
        if (!isWhitelistMode()) {
            stopPeriodicRefresh();
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip periodic refresh (routeMode not WHITELIST)", null,
                    "mode", LxgRouter.getInstance().getMode().name());
            return;
        }
        LxgGatewayInitializer.ProcessRole role = LxgGatewayInitializer.resolveProcessRole();
        if (role != LxgGatewayInitializer.ProcessRole.MAIN) {
            stopPeriodicRefresh();
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip periodic refresh (process role not MAIN)", null,
                    "role", role.name(), "detail", LxgGatewayInitializer.getRoleDetail());
            return;
        }
        // Checked before scheduling, because every tick would otherwise just skip inside
        // refreshFromCdn.
        String cdnUrl = getCdnUrl(config);
        if (cdnUrl == null || cdnUrl.isEmpty()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: no cdn url, skip periodic refresh", null);
            stopPeriodicRefresh();
            return;
        }
        // The two periodic jobs exclude each other: this stops the child reload, and
        // startLocalPeriodicReload stops this one.
        stopLocalPeriodicReload();
        // For example, periodMillis 0 becomes 60000; the first tick comes after one full period,
        // not immediately, because the initial delay equals the period.
        startPeriodicRefreshTask(config, periodMillis > 0 ? periodMillis : DEFAULT_PERIODIC_PERIOD_MS);
    }

    /**
     * 启动子进程周期性从 AVFS 重载本进程内存白名单（纯本地，不走网络），仅 {@link LxgRouteMode#WHITELIST}。
     * 非子进程调用时停止本地重载、打 f() 并忽略（主进程使用 {@link #schedulePeriodicRefresh}）。
     *
     * @param appKey       当前应用 appKey
     * @param periodMillis 间隔毫秒；非正时默认 {@value #LOCAL_RELOAD_PERIOD_MS}
     */
    public static void startLocalPeriodicReload(String appKey, long periodMillis) {
        // A null or empty appKey is treated as a stop request.
        if (appKey == null || appKey.isEmpty()) {
            stopLocalPeriodicReload();
            return;
        }
        if (!isWhitelistMode()) {
            stopLocalPeriodicReload();
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip local periodic reload (routeMode not WHITELIST)",
                    null,
                    "mode", LxgRouter.getInstance().getMode().name());
            return;
        }
        LxgGatewayInitializer.ProcessRole role = LxgGatewayInitializer.resolveProcessRole();
        // Any role other than NON_MAIN, including MAIN, cancels the local reload and returns.
        if (role != LxgGatewayInitializer.ProcessRole.NON_MAIN) {
            stopLocalPeriodicReload();
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip local periodic reload (process role not NON_MAIN)",
                    null, "role", role.name(), "detail", LxgGatewayInitializer.getRoleDetail());
            return;
        }
        // Cancels the main-process CDN task and clears its config, so only the local reload runs
        // in this process.
        stopPeriodicRefresh();
        long period = periodMillis > 0 ? periodMillis : LOCAL_RELOAD_PERIOD_MS;
        synchronized (lock) {
            // Set before rescheduling so the new task reads the new key; the old task is cancelled
            // without interrupting a tick that is already running.
            localAppKey = appKey;
            cancelLocalReloadTask();
            ensurePeriodicExecutor();
            // With scheduleAtFixedRate an exception escaping a tick would suppress all later runs,
            // which is why the body catches Throwable.
            localReloadTask = periodicExecutor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Mode is checked on every tick because it can change after scheduling; a
                        // non-WHITELIST tick returns but leaves the schedule in place.
                        if (!isWhitelistMode()) {
                            return;
                        }
                        // The volatile field is read once, so a concurrent stop between the check
                        // and the call cannot pass null.
                        String k = localAppKey;
                        if (k == null || k.isEmpty()) {
                            return;
                        }
                        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic AVFS reload tick", null);
                        // The tick only submits work; the store read happens on the CDN thread,
                        // and the in-flight flag skips this tick if the previous reload is still
                        // running.
                        reloadFromLocalAsync(k);
                    } catch (Throwable t) {
                        LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: periodic AVFS tick failed", null, t);
                    }
                }
            }, period, period, TimeUnit.MILLISECONDS);
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic local reload started", null,
                    "periodMs", String.valueOf(period));
        }
    }

    /** 使用默认间隔启动子进程本地定期重载 */
    public static void startLocalPeriodicReloadDefault(String appKey) {
        startLocalPeriodicReload(appKey, LOCAL_RELOAD_PERIOD_MS);
    }

    /** 停止子进程周期性重载 */
    public static void stopLocalPeriodicReload() {
        synchronized (lock) {
            // Cleared before cancelling so any tick that later reads localAppKey returns at its
            // empty-key check.
            localAppKey = null;
            cancelLocalReloadTask();
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic local reload stopped", null);
        }
    }

    /**
     * 将加载的生效路由白名单加载到内存中
     */
    public static void reloadFromLocalAsync(final String appKey) {
        // These checks run on the caller's thread; reloadFromLocal checks the mode again on the
        // worker thread, in case it changed while the job was queued.
        if (appKey == null || appKey.isEmpty()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: reloadFromLocal skip, empty appKey", null);
            return;
        }
        if (!isWhitelistMode()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip reloadFromLocal (routeMode not WHITELIST)", null,
                    "mode", LxgRouter.getInstance().getMode().name());
            return;
        }
        // Only the caller that flips the flag from false to true submits a job; it is released in
        // the job's finally or after a failed submit.
        if (!localReloadRunning.compareAndSet(false, true)) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: reloadFromLocal already in flight, skip", null);
            return;
        }
        try {
            // Shares the single CDN thread, so a local reload can wait in the queue behind a
            // running HTTP refresh.
            cdnExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        reloadFromLocal(appKey);
                    } catch (Throwable t) {
                        LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: reloadFromLocal task failed", null, t);
                    } finally {
                        localReloadRunning.set(false);
                    }
                }
            });
        } catch (Throwable t) {
            // execute can throw, for example RejectedExecutionException; resetting the flag here
            // keeps later reloads from being skipped forever.
            localReloadRunning.set(false);
            LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: reloadFromLocal submit failed", null, t);
        }
    }


    /** 使用默认间隔对主进程白名单拉取启动周期性刷新 */
    public static void schedulePeriodicRefreshDefault(LxgGatewayConfig config) {
        schedulePeriodicRefresh(config, DEFAULT_PERIODIC_PERIOD_MS);
    }

    /** 停止稳定接口白名单定期拉取 */
    public static void stopPeriodicRefresh() {
        synchronized (lock) {
            // Clearing config first makes a tick that is already queued see null and skip the
            // fetch.
            config = null;
            cancelPeriodicRefreshTask();
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic refresh stopped", null);
        }
    }

    // ---------- CDN 拉取 ----------

    /**
     * 解析 CDN 地址：仅使用 {@link LxgGatewayConfig#getWhitelistCdnUrl()}；未配置则返回 {@code null}。
     *
     * @param config 网关配置
     * @return CDN URL，无效时 {@code null}
     */
    public static String getCdnUrl(LxgGatewayConfig config) {
        // Trims whitespace; a URL that is empty or blank, such as three spaces, gives null, so
        // both callers treat it as not configured.
        if (config == null) return null;
        String cdn = config.getWhitelistCdnUrl();
        if (cdn != null && !cdn.trim().isEmpty()) return cdn.trim();
        return null;
    }

    /**
     * Installs the main-process fixed-rate CDN task, replacing any previous one; the caller has
     * already checked mode, role and URL.
     */
    private static void startPeriodicRefreshTask(LxgGatewayConfig newConfig, long periodMillis) {
        // Repeats the default so a non-positive period can never reach scheduleAtFixedRate, which
        // rejects it.
        long period = periodMillis > 0 ? periodMillis : DEFAULT_PERIODIC_PERIOD_MS;
        synchronized (lock) {
            // The field is assigned before the task is scheduled, so the first tick already reads
            // the new config.
            config = newConfig;
            cancelPeriodicRefreshTask();
            ensurePeriodicExecutor();
            final Runnable tick = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!isWhitelistMode()) {
                            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic tick skipped (not WHITELIST)", null);
                            return;
                        }
                        // Snapshot of the volatile field; refreshFromCdn only submits a job and
                        // returns, so the tick never blocks on the network.
                        LxgGatewayConfig c = config;
                        if (c == null) return;
                        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic CDN refresh tick", null);
                        refreshFromCdn(c);
                    } catch (Throwable t) {
                        LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: periodic CDN tick failed", null, t);
                    }
                }
            };
            periodicRefreshTask = periodicExecutor.scheduleAtFixedRate(tick, period, period, TimeUnit.MILLISECONDS);
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: periodic refresh started", null,
                    "periodMs", String.valueOf(period));
        }
    }

    /**
     * cancel(false) does not interrupt a tick that is running; any job that tick already submitted
     * to the CDN thread still completes.
     */
    private static void cancelPeriodicRefreshTask() {
        if (periodicRefreshTask != null) {
            periodicRefreshTask.cancel(false);
            periodicRefreshTask = null;
        }
    }

    /**
     * Only called while holding lock, so two callers cannot each create an executor; a shut-down
     * executor is replaced by a new one.
     */
    private static void ensurePeriodicExecutor() {
        if (periodicExecutor == null || periodicExecutor.isShutdown()) {
            periodicExecutor = Executors.newSingleThreadScheduledExecutor(
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, THREAD_PERIODIC);
                            t.setDaemon(true);
                            return t;
                        }
                    });
        }
    }

    private static void cancelLocalReloadTask() {
        if (localReloadTask != null) {
            localReloadTask.cancel(false);
            localReloadTask = null;
        }
    }

    /** 仅 {@link LxgRouteMode#WHITELIST} 时主进程才需白名单拉取 / 子进程才需本地定期重载 */
    private static boolean isWhitelistMode() {
        // Read on each call; entry points and worker jobs all check it, so switching modes
        // mid-flight makes the later steps skip.
        return LxgRouter.getInstance().getMode() == LxgRouteMode.WHITELIST;
    }

    // ---------- 刷新 ----------

    /**
     * 异步拉取 CDN；仅白名单模式；**同一时刻仅允许一次**，重复调用跳过
     *
     * @param config 网关配置
     */
    public static void refreshFromCdn(final LxgGatewayConfig config) {
        if (config == null) return;
        if (!isWhitelistMode()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip CDN refresh (routeMode not WHITELIST)", null,
                    "mode", LxgRouter.getInstance().getMode().name());
            return;
        }
        // The URL is resolved once and passed into the job, so the job fetches the URL that was
        // valid at submit time.
        final String cdnUrl = getCdnUrl(config);
        if (cdnUrl == null || cdnUrl.isEmpty()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: no cdn url, skip refresh", null);
            return;
        }
        // Concurrent calls are dropped, not queued, even with a different config; that config
        // waits for the next call.
        if (!cdnRefreshing.compareAndSet(false, true)) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: refresh already in flight, skip", null);
            return;
        }
        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: refreshAsync submitting", null,
                "appKey", config.getAppKey(),
                "cdnUrl", cdnUrl,
                "isMainProcess", String.valueOf(LxgGatewayInitializer.isMainProcess()));
        try {
            cdnExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        refreshBlocking(config, cdnUrl);
                    } catch (Throwable t) {
                        LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: refreshAsync task failed", null, t);
                    } finally {
                        // The flag is cleared whether refreshBlocking returns or throws, so the
                        // next refresh is never blocked by a failed one.
                        cdnRefreshing.set(false);
                    }
                }
            });
        } catch (Throwable t) {
            // Submit failed, so no job will clear the flag; it is cleared here.
            cdnRefreshing.set(false);
            LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: refreshAsync submit failed", null, t);
        }
    }

    /**
     * Runs the whole refresh synchronously on the caller's thread: load the cached version and
     * ETag, HEAD to compare ETags, conditional GET, then applyCdnBody. Every failure is logged and
     * leaves the router unchanged.
     */
    static void refreshBlocking(LxgGatewayConfig config, String cdnUrl) {
        if (config == null || cdnUrl == null || cdnUrl.isEmpty()) return;
        if (!isWhitelistMode()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: refreshBlocking skipped (routeMode not WHITELIST)", null,
                    "mode", LxgRouter.getInstance().getMode().name());
            return;
        }
        final String appKey = config.getAppKey();
        // With no cached whitelist, localVersion is -1, and applyCdnBody passes that to
        // isUpdateAvailable.
        final StableAppConfig local = LxgWhitelistStore.loadWhitelist(appKey);
        final long localVersion = local != null ? local.getVersion() : -1L;
        // Without a loadable local cache the stored ETag is ignored, so the body is downloaded again.
        final String localEtag = local != null ? LxgWhitelistStore.loadEtag(appKey) : null;
        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: refreshBlocking entry", null,
                "cdnUrl", cdnUrl,
                "appKey", appKey,
                "localVersion", String.valueOf(localVersion),
                "localEtag", localEtag != null ? localEtag : "null");
        // The volatile replacement client is read once, so HEAD and GET use the same
        // implementation; when it is null the JDK helpers below are used.
        final CdnHttpClient client = cdnClient;
        try {
            String headEtag = null;
            try {
                // A HEAD failure is not fatal: headEtag stays null and the code falls through to a
                // full GET. The result is normalized again because an injected client returns the
                // raw header.
                headEtag = client != null ? client.headEtag(cdnUrl) : httpHead(cdnUrl);
                headEtag = LxgWhitelistStore.normalizeEtag(headEtag);
            } catch (Exception headError) {
                LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: HEAD failed, fallback to GET", null,
                        "err", headError.getMessage());
            }
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: HEAD result", null,
                    "remoteEtag", headEtag != null ? headEtag : "null",
                    "localEtag", localEtag != null ? localEtag : "null",
                    "match", String.valueOf(headEtag != null && headEtag.equals(localEtag)));
            // Only an exact match of the normalized ETags returns early, with no GET, no apply and
            // no broadcast. A null localEtag never matches, since equals(null) is false.
            if (headEtag != null && headEtag.equals(localEtag)) {
                LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: ETag unchanged, skip download", null,
                        "etag", headEtag);
                return;
            }

            // The GET still carries localEtag as If-None-Match, so the server can answer 304 even
            // when the HEAD failed or its ETag differed.
            CdnResponse http = client != null
                    ? client.get(cdnUrl, localEtag)
                    : httpGet(cdnUrl, localEtag);
            // httpGet returns an object or throws, so null can come only from an injected client;
            // it is treated as nothing to do.
            if (http == null) {
                LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: GET returned null result", null);
                return;
            }
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: GET result", null,
                    "code", String.valueOf(http.statusCode),
                    "bodyLen", String.valueOf(http.body != null ? http.body.length() : 0),
                    "etag", http.etag != null ? http.etag : "null");
            // 304 keeps the whitelist in memory and in the store and only refreshes the stored
            // ETag, preferring the 304 response's ETag and otherwise the HEAD ETag.
            if (http.statusCode == 304) {
                String etag304 = LxgWhitelistStore.normalizeEtag(http.etag);
                if (etag304 != null) {
                    LxgWhitelistStore.saveEtag(appKey, etag304);
                } else if (headEtag != null) {
                    LxgWhitelistStore.saveEtag(appKey, headEtag);
                }
                LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: HTTP 304, keep local whitelist", null);
                return;
            }
            // An empty 2xx body leaves the router, the store and the stored ETag unchanged.
            if (http.body == null || http.body.isEmpty()) {
                LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: empty CDN body", null);
                return;
            }
            // The GET ETag is preferred and the HEAD ETag is the fallback; normalizing again
            // covers raw values from an injected client.
            String normalizedEtag = LxgWhitelistStore.normalizeEtag(http.etag != null ? http.etag : headEtag);
            applyCdnBody(config, http.body, localVersion, normalizedEtag);
        } catch (Exception e) {
            LxgLogger.d(LOG_TAG, "LxgWhitelistFetcher: CDN refresh failed", null, e, "url", cdnUrl);
        }
    }

    /**
     * 应用 CDN body：解析 JSON → 验签 → 必要时写 AVFS → 更新路由内存 → 保存 ETag → 主进程广播。
     *
     * @param config       当前配置（用于 requireWhitelistIntegrity、appKey 校验）
     * @param rawJson      body 字面量
     * @param localVersion 拉取前本地已有版本号（{@code -1} 表示无缓存）
     * @param etagNorm     已 {@link LxgWhitelistStore#normalizeEtag 规范化} 的 ETag，可为 {@code null}
     * @return {@code true} 表示已写入 AVFS 并 {@link LxgRouter#setWhitelist 替换路由白名单}
     */
    static boolean applyCdnBody(LxgGatewayConfig config, String rawJson, long localVersion, String etagNorm) {
        if (config == null) return false;
        if (!isWhitelistMode()) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: applyCdnBody skipped (routeMode not WHITELIST)", null,
                    "mode", LxgRouter.getInstance().getMode().name());
            return false;
        }
        final String appKey = config.getAppKey();
        // rawJson must be non-null, since its length is read before parsing; refreshBlocking
        // passes only non-empty bodies. The preview keeps at most the first 200 characters.
        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: applyCdnBody entry", null,
                "appKey", appKey,
                "bodyLen", String.valueOf(rawJson.length()),
                "localVersion", String.valueOf(localVersion),
                "bodyPreview", rawJson.length() > 200 ? rawJson.substring(0, 200) : rawJson);
        // An unparsable body stores nothing and saves no ETag, so the next refresh downloads it
        // again instead of skipping at HEAD.
        StableAppConfig remote = StableAppConfig.parse(rawJson);
        if (remote == null) {
            LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: invalid CDN json", null,
                    "bodyPreview", rawJson.length() > 200 ? rawJson.substring(0, 200) : rawJson);
            return false;
        }
        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: parsed CDN json", null,
                "remoteAppKey", remote.getAppKey(),
                "remoteVer", String.valueOf(remote.getVersion()),
                "apiCount", String.valueOf(remote.getStableKeys().size()));

        // The signature comes from the raw text and is checked against the parsed config. The
        // integrity-required flag is passed through so that verifyWithConfig makes the decision,
        // and a rejected body saves no ETag.
        String sign = SignatureVerifier.extractSign(rawJson);
        if (!SignatureVerifier.verifyWithConfig(config.isRequireWhitelistIntegrity(), remote, sign)) {
            LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: integrity check failed, skip apply", null,
                    "require", String.valueOf(config.isRequireWhitelistIntegrity()),
                    "hasSign", String.valueOf(sign != null && !sign.isEmpty()));
            return false;
        }
        // When isUpdateAvailable rejects the remote config, its ETag is still saved, so the same
        // file is skipped at the HEAD step next time instead of being downloaded and parsed again.
        if (!remote.isUpdateAvailable(appKey, localVersion)) {
            if (etagNorm != null && !etagNorm.isEmpty()) {
                LxgWhitelistStore.saveEtag(appKey, etagNorm);
            }
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: skip apply (appKey/version)", null,
                    "remoteVer", String.valueOf(remote.getVersion()),
                    "localVer", String.valueOf(localVersion),
                    "remoteAppKey", remote.getAppKey());
            return false;
        }
        // The store is written before memory: if saving fails, the router keeps the old list and
        // no ETag is saved, so the next refresh retries the full download.
        if (!LxgWhitelistStore.saveWhitelist(appKey, remote)) {
            LxgLogger.e(LOG_TAG, "LxgWhitelistFetcher: AVFS save failed, skip memory apply", null,
                    "appKey", appKey, "version", String.valueOf(remote.getVersion()));
            return false;
        }
        LxgRouter.getInstance().setWhitelist(remote.getStableKeys());
        // The ETag is saved last, after the store and the router have been updated; stopping
        // earlier leaves the old ETag, so the next refresh downloads again.
        if (etagNorm != null && !etagNorm.isEmpty()) {
            LxgWhitelistStore.saveEtag(appKey, etagNorm);
        }
        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: applied CDN whitelist", null,
                "version", String.valueOf(remote.getVersion()),
                "size", String.valueOf(remote.getStableKeys().size()),
                "etag", etagNorm == null ? "" : etagNorm);
        // Only the main process broadcasts the update after installing it.
        if (LxgGatewayInitializer.isMainProcess()) {
            LxgRouteModeSync.broadcastWhitelistUpdated();
        }
        return true;
    }

    /**
     * 从 AVFS 读取 → {@link StableAppConfig} → {@link LxgRouter#setWhitelist}；不写远端。须校验 {@code appKey} 与 {@code cached} 一致。
     *
     * @param appKey 期望命名空间
     * @return {@code true} 表示已成功从 AVFS 加载并填入路由
     */
    static boolean reloadFromLocal(String appKey) {
        if (!isWhitelistMode()) {
            return false;
        }
        // loadWhitelist may give null when nothing is cached; applyCachedWhitelist reports that as
        // false.
        return applyCachedWhitelist(appKey, LxgWhitelistStore.loadWhitelist(appKey));
    }

    /**
     * 若 {@code cached} 为 {@code null} 则打 f 返回 false；{@code appKey} 与 {@link StableAppConfig#getAppKey} 须一致；成功则 {@code return true} 并 {@link LxgRouter#setWhitelist setWhitelist}。
     */
    static boolean applyCachedWhitelist(String appKey, StableAppConfig cached) {
        if (appKey == null || appKey.isEmpty()) return false;
        if (cached == null) {
            LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: reloadFromLocal no AVFS cache", null, "appKey", appKey);
            return false;
        }
        // Rejects a cached config whose own appKey is missing or differs from the expected one, so
        // another namespace's list is never installed.
        if (cached.getAppKey() == null || !appKey.equals(cached.getAppKey())) {
            LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: reloadFromLocal appKey mismatch", null,
                    "expected", appKey, "got", cached.getAppKey());
            return false;
        }
        // No version comparison happens here, so each periodic reload installs the cached list
        // again even when it has not changed.
        LxgRouter.getInstance().setWhitelist(cached.getStableKeys());
        LxgLogger.f(LOG_TAG, "LxgWhitelistFetcher: applied whitelist from AVFS", null,
                "version", String.valueOf(cached.getVersion()),
                "size", String.valueOf(cached.getStableKeys().size()));
        return true;
    }

    // ---------- HTTP 辅助 ----------

    interface CdnHttpClient {
        /**
         * 以 HTTP HEAD 拉取响应头中 {@code ETag}（具体头名由实现读取）。
         *
         * @param cdnUrl 白名单 JSON 完整 URL
         * @return 规范化前的 {@code ETag} 原始字串，可为 {@code null}
         */
        String headEtag(String cdnUrl) throws Exception;

        /**
         * Conditional GET with the normalized stored ETag, or null. refreshBlocking treats a null
         * result as nothing to do, status 304 as unchanged, and an empty body as ignorable.
         */
        CdnResponse get(String cdnUrl, String etag) throws Exception;
    }

    /**
     * Immutable result of one GET; body is null for 304, and etag is the response header value
     * normalized by httpGet.
     */
    static final class CdnResponse {
        final int statusCode;
        final String body;
        final String etag;

        CdnResponse(int statusCode, String body, String etag) {
            this.statusCode = statusCode;
            this.body = body;
            this.etag = etag;
        }
    }

    /**
     * Optional replacement for the JDK HTTP helpers; volatile so a value set on another thread is
     * seen by the CDN thread.
     */
    static volatile CdnHttpClient cdnClient;

    /**
     * 使用 {@link #CDN_TIMEOUT_MS}、{@link HttpURLConnection#setRequestMethod(String) HEAD}、
     * {@link HttpURLConnection#setInstanceFollowRedirects(boolean) setInstanceFollowRedirects(true)} 读取 {@code ETag} 头。
     *
     * @param cdnUrl 白名单 JSON 完整 URL
     * @return 规范化后的 ETag 头值，非 2xx 或无该头时为 {@code null}
     */
    private static String httpHead(String cdnUrl) throws Exception {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(cdnUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CDN_TIMEOUT_MS);
            conn.setReadTimeout(CDN_TIMEOUT_MS);
            conn.setRequestMethod("HEAD");
            // HttpURLConnection follows only same-protocol redirects, so an http-to-https redirect
            // comes back as a 3xx and yields null here.
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "application/json");
            // This call sends the request; an IOException propagates to refreshBlocking, which
            // logs it and continues with a GET.
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                LxgLogger.k(LOG_TAG, "LxgWhitelistFetcher: HEAD non-2xx", null, "code", String.valueOf(code));
                return null;
            }
            return LxgWhitelistStore.normalizeEtag(conn.getHeaderField("ETag"));
        } finally {
            // Disconnect runs on every exit, including exceptions.
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * JDK {@link HttpURLConnection} 发起 GET，{@code 304} 与 2xx 分别组装 {@link CdnResponse}，响应体字节交 {@link #readLimited} 再 UTF-8 解码。
     *
     * @param cdnUrl 白名单 JSON 完整 URL
     * @param etag   条件请求 ETag，可为 {@code null}
     * @return 状态码、UTF-8 正文、响应头中的 ETag，须 {@code non-null}
     * @throws Exception 超时、非 2xx、无响应流等
     */
    private static CdnResponse httpGet(String cdnUrl, String etag) throws Exception {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(cdnUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(CDN_TIMEOUT_MS);
            conn.setReadTimeout(CDN_TIMEOUT_MS);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Accept", "application/json");
            // If normalizeEtag yields abc, formatEtag sends "abc" in quotes, and W/abc becomes
            // W/"abc".
            if (etag != null && !etag.isEmpty()) {
                conn.setRequestProperty("If-None-Match", formatEtag(etag));
            }

            int code = conn.getResponseCode();
            String respEtag = LxgWhitelistStore.normalizeEtag(conn.getHeaderField("ETag"));

            // 304 is returned before any stream is opened; it has no body, only the response ETag.
            if (code == HttpURLConnection.HTTP_NOT_MODIFIED) {
                return new CdnResponse(304, null, respEtag);
            }
            is = code >= 200 && code < 300 ? conn.getInputStream() : conn.getErrorStream();
            // getErrorStream can be null when the server sent no error body, so this throws
            // instead of dereferencing it.
            if (is == null) {
                throw new IllegalStateException("empty response stream, code=" + code);
            }
            byte[] buf = readLimited(is, MAX_CDN_BODY_BYTES);
            String body = new String(buf, StandardCharsets.UTF_8);
            // 1xx and unfollowed 3xx codes also land here; the exception carries up to 512 KB of
            // body text into refreshBlocking's log.
            if (code < 200 || code >= 300) {
                throw new IllegalStateException("HTTP " + code + ": " + body);
            }
            return new CdnResponse(code, body, respEtag);
        } finally {
            // The stream is closed before disconnecting, and close failures are ignored so they
            // cannot replace the result or the original exception.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Normalizes first, then quotes; the W/ prefix is matched case-insensitively and always
     * emitted as W/. Example: w/xyz becomes W/"xyz", and xyz becomes "xyz".
     */
    static String formatEtag(String etag) {
        String e = LxgWhitelistStore.normalizeEtag(etag);
        if (e == null) return null;
        if (e.regionMatches(true, 0, "W/", 0, 2)) {
            return "W/\"" + e.substring(2) + "\"";
        }
        return "\"" + e + "\"";
    }

    /**
     * 从流读满字节；累计超过 {@code maxBytes} 抛错，防大响应占满内存。用于白名单 JSON 正文上限约束。
     *
     * @param maxBytes 例如 {@link #MAX_CDN_BODY_BYTES}
     * @return 全文原始字节，交给调用方 {@code new String(..., UTF_8)}
     * @throws Exception 累计超上限或读流失败
     */
    private static byte[] readLimited(InputStream is, int maxBytes) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int total = 0;
        int r;
        // read returns -1 at end of stream, which ends the loop; each chunk is at most 4096 bytes.
        while ((r = is.read(chunk)) >= 0) {
            // The count is checked before writing, so the buffer never holds more than maxBytes.
            // Exactly 524288 bytes pass, and one byte more throws.
            total += r;
            if (total > maxBytes) {
                throw new IllegalStateException("CDN body exceeds " + maxBytes + " bytes");
            }
            bos.write(chunk, 0, r);
        }
        return bos.toByteArray();
    }
}
