/*
 * Resolves the gateway hosts through an HTTPDNS service and keeps that service's cache warm.
 * initialize builds the service for the configured account, registers the gateway hosts for
 * pre-resolution and starts an immediate warm pass. Each warm pass that finds a service and a
 * config counts the hosts with a fresh cached address, then schedules the next pass on a single
 * daemon thread: five minutes later when every host hit, or after an exponential backoff
 * otherwise. resolveHost and isPreResolvedHost read the shared static service and config without
 * blocking, and return EMPTY or false until initialize has succeeded. Writes to the shared state
 * go through the lock object, and reset clears that state when no account id is configured.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.ILogger;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 网关域名的 HTTPDNS 解析与缓存预热。
 */
public final class LxgHttpDnsResolver {

    /**
     * Holds a list of addresses together with an expiry flag. The constructor turns null or empty
     * input into the shared empty array, so callers can read ips.length without a null check.
     */
    public static final class DnsResult {
        // 热修复补丁入口：有补丁时方法调用转交给补丁处理
        private static transient ISurgeon $surgeonFlag;
        private static final String[] EMPTY_IPS = new String[0];

        /**
         * Shared result for every miss or failure; its expired flag is false because it has no
         * ips.
         */
        public static final DnsResult EMPTY = new DnsResult(EMPTY_IPS, false);

        public final String[] ips;
        /** 仅在 ips 非空时为 true；无 ip 时一律 false */
        public final boolean expired;

        public DnsResult(String[] ips, boolean expired) {
            if (ips == null || ips.length == 0) {
                ips = EMPTY_IPS;
            }
            this.ips = ips;
            // With no addresses, expired is forced to false. For example, new DnsResult(null,
            // true) gives ips of length 0 and expired false, so hasIps alone decides whether a
            // result is empty.
            this.expired = expired && ips.length > 0;
        }

        /** 有 ip 且未过期 */
        public boolean isFresh() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1291732109")) {
                return (Boolean) surgeon.surgeon$dispatch("-1291732109", new Object[]{this});
            }
            return ips.length > 0 && !expired;
        }

        public boolean hasIps() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1629802507")) {
                return (Boolean) surgeon.surgeon$dispatch("-1629802507", new Object[]{this});
            }
            return ips.length > 0;
        }
    }

    /**
     * Backoff starts at 2 s and doubles with each consecutive failure. Five minutes is both the
     * backoff ceiling and the interval after a pass in which every host hit.
     */
    private static final long INITIAL_WARM_DELAY_MS = 2_000L;
    private static final long MAX_WARM_DELAY_MS = 5 * 60_000L;

    // 热修复补丁入口：有补丁时方法调用转交给补丁处理
    private static transient ISurgeon $surgeonFlag;
    /**
     * Guards the non-volatile fields below. httpDnsService and gatewayConfig are volatile, so
     * readers such as resolveHost can use them without taking the lock.
     */
    private static final Object lock = new Object();
    private static volatile HttpDnsService httpDnsService;
    private static volatile LxgGatewayConfig gatewayConfig;
    private static ScheduledExecutorService warmExecutor;
    private static ScheduledFuture<?> warmFuture;
    /**
     * Together with initAccountId, decides whether initialize must build a new service; a repeat
     * call with the same account id reuses the existing one.
     */
    private static boolean serviceReady;
    private static String initAccountId;
    /**
     * Counts consecutive warm passes that missed at least one host. A full hit or reset sets it
     * back to zero, and backoffMillis turns it into the next delay.
     */
    private static int warmFailures;

    /**
     * 网关域名列表，基于 pickPrimaryHost 的结果收集。
     */
    static String[] resolveHosts(LxgGatewayConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "695349553")) {
            return (String[]) surgeon.surgeon$dispatch("695349553", new Object[]{config});
        }
        // The primary host is picked first and passed to collectHosts, so the returned list
        // depends on that choice; it is rebuilt on every call.
        String primary = LxgGatewayInitializer.pickPrimaryHost(config);
        return LxgGatewayInitializer.collectHosts(config, primary);
    }

    public static boolean isPreResolvedHost(String host) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-263391123")) {
            return (Boolean) surgeon.surgeon$dispatch("-263391123", new Object[]{host});
        }
        LxgGatewayConfig config = gatewayConfig;
        // Returns false before initialize has stored both a service and a config, and again after
        // reset clears them.
        if (config == null || httpDnsService == null || host == null || host.isEmpty()) {
            return false;
        }
        for (String h : resolveHosts(config)) {
            // The match ignores case, so a host that differs from a configured one only in letter
            // case still counts as pre-resolved.
            if (h != null && h.equalsIgnoreCase(host)) {
                return true;
            }
        }
        return false;
    }

    public static DnsResult resolveHost(String host) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1838689370")) {
            return (DnsResult) surgeon.surgeon$dispatch("-1838689370", new Object[]{host});
        }
        // The volatile service is read once, so a concurrent reset cannot turn it null between the
        // check and the two queries.
        HttpDnsService dns = httpDnsService;
        if (dns == null || host == null || host.isEmpty()) {
            return DnsResult.EMPTY;
        }
        // Both address families are read from the SDK cache without waiting on the network; a miss
        // in either family yields EMPTY, which the merge drops.
        DnsResult v4 = queryCache(dns, host, RequestIpType.v4);
        DnsResult v6 = queryCache(dns, host, RequestIpType.v6);
        return mergeResults(v4, v6);
    }

    private static boolean isCached(HttpDnsService dns, String host) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1512326295")) {
            return (Boolean) surgeon.surgeon$dispatch("-1512326295", new Object[]{dns, host});
        }
        // The check short-circuits, so the v6 cache is queried only when v4 is not fresh. An
        // expired entry does not count as cached, which makes warmCache request hosts again once
        // their entries go stale.
        return queryCache(dns, host, RequestIpType.v4).isFresh()
                || queryCache(dns, host, RequestIpType.v6).isFresh();
    }

    private static DnsResult queryCache(HttpDnsService dns, String host, RequestIpType type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1365687980")) {
            return (DnsResult) surgeon.surgeon$dispatch("-1365687980", new Object[]{dns, host, type});
        }
        try {
            // Returns whatever the cache currently holds, which is null for a host that has no
            // entry yet.
            HTTPDNSResult result = dns.getHttpDnsResultForHostSyncNonBlocking(host, type);
            if (result == null) {
                return DnsResult.EMPTY;
            }

            List<String> merged = new ArrayList<>();
            // Combines one SDK result's IPv4 and IPv6 lists, IPv4 first.
            addNonEmpty(merged, result.getIps());
            addNonEmpty(merged, result.getIpv6s());
            if (merged.isEmpty()) {
                return DnsResult.EMPTY;
            }
            return new DnsResult(merged.toArray(new String[0]), result.isExpired());
        } catch (Throwable e) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "HTTPDNS cache query failed", null,
                    "host", host,
                    "type", String.valueOf(type),
                    "error", e.getMessage());
            return DnsResult.EMPTY;
        }
    }

    private static void addNonEmpty(List<String> out, String[] ips) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-479347681")) {
            surgeon.surgeon$dispatch("-479347681", new Object[]{out, ips});
            return;
        }
        if (ips == null) {
            return;
        }
        for (String ip : ips) {
            // Skips null and empty strings and anything already added, keeping the order in which
            // addresses were first seen. For example, [a, a, ""] followed by [b, a] gives [a, b].
            if (ip != null && !ip.isEmpty() && !out.contains(ip)) {
                out.add(ip);
            }
        }
    }

    static DnsResult mergeResults(DnsResult v4, DnsResult v6) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1269772310")) {
            return (DnsResult) surgeon.surgeon$dispatch("1269772310", new Object[]{v4, v6});
        }
        List<String> merged = new ArrayList<>();
        // IPv4 addresses come first in the merged list, followed by any IPv6 addresses not already
        // present.
        addNonEmpty(merged, v4.ips);
        addNonEmpty(merged, v6.ips);
        if (merged.isEmpty()) {
            return DnsResult.EMPTY;
        }
        // The merged result is expired only when neither side is fresh. For example, v4 with ips
        // but expired and v6 EMPTY gives true && true, so expired; if v6 had unexpired ips, its
        // term would be false and the result would not be expired.
        boolean expired = !(v4.hasIps() && !v4.expired) && !(v6.hasIps() && !v6.expired);
        return new DnsResult(merged.toArray(new String[0]), expired);
    }

    private static void scheduleWarm(long delayMs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1248014789")) {
            surgeon.surgeon$dispatch("1248014789", new Object[]{delayMs});
            return;
        }
        synchronized (lock) {
            // After reset, or before initialize, nothing is scheduled, and this ends the warm
            // cycle.
            if (gatewayConfig == null || httpDnsService == null) {
                return;
            }
            if (warmFuture != null) {
                // Cancelling the pending pass keeps at most one warm scheduled. The false argument
                // means a pass that is already running, such as the caller itself, is not
                // interrupted.
                warmFuture.cancel(false);
            }
            try {
                // ensureWarmExecutor takes the same lock again; Java monitors are reentrant, so
                // the nested acquisition does not block.
                warmFuture = ensureWarmExecutor().schedule(new Runnable() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void run() {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1789830779")) {
                            surgeon.surgeon$dispatch("-1789830779", new Object[]{this});
                            return;
                        }
                        warmCache();
                    }
                }, delayMs, TimeUnit.MILLISECONDS);
            } catch (Throwable e) {
                GatewayLogger.LxgLogger.warn("LXG.Gateway", "schedule next warm failed", null,
                        "error", e.getMessage());
            }
        }
    }

    private static ScheduledExecutorService ensureWarmExecutor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "744166202")) {
            return (ScheduledExecutorService) surgeon.surgeon$dispatch("744166202", new Object[0]);
        }
        // The executor is created lazily, once, and never replaced, so every warm pass, whether
        // immediate or delayed, runs one at a time on the same thread.
        synchronized (lock) {
            if (warmExecutor == null) {
                warmExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public Thread newThread(Runnable r) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-544010878")) {
                            return (Thread) surgeon.surgeon$dispatch("-544010878", new Object[]{this, r});
                        }
                        Thread t = new Thread(r, "lxg-httpdns");
                        // The thread is a daemon, so it never keeps the process alive.
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
            return warmExecutor;
        }
    }
    /**
     * 随 HTTPDNS SDK 打开日志，输出到 Android logcat（需要开启调试 Log）：
     *
     * <pre>adb shell setprop log.tag.LXG.HttpDnsSdk DEBUG</pre>
     */
    private static void enableSdkLogging() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1487748058")) {
            surgeon.surgeon$dispatch("1487748058", new Object[0]);
            return;
        }
        try {
            // SDK messages are forwarded to logcat only when the tag is loggable at DEBUG, so
            // nothing is written until the property shown above is set.
            HttpDnsLog.setLogger(new ILogger() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void log(String msg) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "366600052")) {
                        surgeon.surgeon$dispatch("366600052", new Object[]{this, msg});
                        return;
                    }
                    if (Log.isLoggable("LXG.HttpDnsSdk", Log.DEBUG)) {
                        Log.d("LXG.HttpDnsSdk", msg);
                    }
                }
            });
            HttpDnsLog.enable(true);
        } catch (Throwable ignored) {
            // 日志开启失败时忽略，不影响解析
        }
    }

    public static void initialize(Context context, LxgGatewayConfig config) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1218876635")) {
            surgeon.surgeon$dispatch("1218876635", new Object[]{context, config});
            return;
        }
        // A null argument is ignored and leaves earlier state untouched, unlike a missing account
        // id, which tears the resolver down.
        if (config == null || context == null) {
            return;
        }
        String accountId = config.getAccountId();
        // With no account id, reset drops the service and config, so resolveHost returns EMPTY and
        // warm passes stop.
        if (accountId == null || accountId.isEmpty()) {
            reset();
            GatewayLogger.LxgLogger.info("LXG.Gateway", "HTTPDNS disabled: no accountId", null);
            return;
        }

        // The application context is preferred over the given context when building the SDK; the
        // given context is used only if getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (appContext == null) {
            appContext = context;
        }

        enableSdkLogging();

        synchronized (lock) {
            // The service is rebuilt only on the first call, after a failed build, or when the
            // account id changes. Otherwise the existing service is kept, and only the stored
            // config and the pre-resolve hosts are refreshed.
            if (!serviceReady || !accountId.equals(initAccountId)) {
                try {
                    InitConfig.Builder builder = new InitConfig.Builder()
                            .setContext(appContext)
                            .setEnableHttps(true)
                            .setEnableCacheIp(true)
                            .setEnableExpiredIp(true)
                            .setPreResolveAfterNetworkChanged(true);
                    String secret = config.getHttpDnsSecretKey();
                    if (secret != null && !secret.isEmpty()) {
                        builder.setSecretKey(secret);
                    }
                    // The init config for the account is registered before getService fetches the
                    // service for that same account id.
                    HttpDns.init(accountId, builder.build());
                    httpDnsService = HttpDns.getService(appContext, accountId);
                    serviceReady = httpDnsService != null;
                    // A null service leaves serviceReady false and initAccountId null, so the next
                    // initialize tries again.
                    initAccountId = serviceReady ? accountId : null;
                } catch (Throwable e) {
                    GatewayLogger.LxgLogger.warn("LXG.Gateway", "HTTPDNS init failed, fallback to local DNS", null,
                            "error", e.getMessage());
                    // After a failed init, any earlier service and config stay in place, and no
                    // warm pass is started from this call.
                    return;
                }
            }
            if (httpDnsService == null) {
                return;
            }
            // The config is stored only once a service exists, and only then do warmCache and
            // isPreResolvedHost act.
            gatewayConfig = config;
        }

        String[] hosts = resolveHosts(config);
        if (hosts.length > 0) {
            try {
                // Host registration runs outside the lock; if it fails, the error is logged and
                // warming still starts.
                httpDnsService.setPreResolveHosts(Arrays.asList(hosts));
            } catch (Throwable e) {
                GatewayLogger.LxgLogger.warn("LXG.Gateway", "preResolve failed", null, "error", e.getMessage());
            }
        }

        // Starts a warm pass right away instead of waiting for the first scheduled delay.
        warmAsync();
    }

    private static void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1650955257")) {
            surgeon.surgeon$dispatch("-1650955257", new Object[0]);
            return;
        }
        // Clears the service and config, so reads return empty and scheduleWarm stops
        // rescheduling. A pass that is already running finishes without scheduling another, and
        // the executor thread is kept for a later initialize.
        synchronized (lock) {
            if (warmFuture != null) {
                warmFuture.cancel(false);
                warmFuture = null;
            }
            httpDnsService = null;
            gatewayConfig = null;
            serviceReady = false;
            initAccountId = null;
            warmFailures = 0;
        }
    }

    static void warmAsync() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1545153994")) {
            surgeon.surgeon$dispatch("1545153994", new Object[0]);
            return;
        }
        try {
            // Uses execute rather than schedule, so this immediate pass is not stored in
            // warmFuture and a later scheduleWarm cannot cancel it.
            ensureWarmExecutor().execute(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "17623684")) {
                        surgeon.surgeon$dispatch("17623684", new Object[]{this});
                        return;
                    }
                    warmCache();
                }
            });
        } catch (Throwable e) {
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "warmAsync submit failed", null, "error", e.getMessage());
        }
    }

    /**
     * 预热网关域名缓存，返回命中缓存的域名数。
     * <p>
     * 未全部命中时按指数退避重试；全部命中后 5 分钟再次预热。
     */
    static int warmCache() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1088773334")) {
            return (Integer) surgeon.surgeon$dispatch("1088773334", new Object[0]);
        }
        // Each volatile field is read once, so this pass keeps the same config and service
        // throughout even if initialize or reset runs at the same time.
        LxgGatewayConfig config = gatewayConfig;
        HttpDnsService dns = httpDnsService;
        if (config == null || dns == null) {
            // Returns without rescheduling, so the cycle stops until initialize calls warmAsync
            // again.
            return 0;
        }
        String[] hosts = resolveHosts(config);
        int warmed = 0;
        for (String host : hosts) {
            // A null or empty entry is skipped yet still counted in hosts.length, so a pass cannot
            // reach a full hit while such an entry is present.
            if (host == null || host.isEmpty()) {
                continue;
            }
            if (isCached(dns, host)) {
                warmed++;
                continue;
            }
            try {
                // The return value is discarded and the host still counts as a miss in this pass;
                // isCached checks it again on the next pass.
                dns.getHttpDnsResultForHostSyncNonBlocking(host, RequestIpType.v4);
            } catch (Throwable e) {
                GatewayLogger.LxgLogger.warn("LXG.Gateway", "HTTPDNS warm query failed", null,
                        "host", host,
                        "error", e.getMessage());
            }
        }
        // An empty host list takes the else branch and counts as a miss, so it backs off until the
        // interval reaches five minutes.
        if (hosts.length > 0 && warmed == hosts.length) {
            synchronized (lock) {
                warmFailures = 0;
            }
            GatewayLogger.LxgLogger.info("LXG.Gateway", "HTTPDNS cache warmed for okhttp transport", null,
                    "hostCount", hosts.length);
            scheduleWarm(MAX_WARM_DELAY_MS);
        } else {
            int failures;
            synchronized (lock) {
                // Incremented under the lock because reset may clear the counter from another
                // thread.
                failures = warmFailures + 1;
                warmFailures = failures;
            }
            GatewayLogger.LxgLogger.warn("LXG.Gateway", "HTTPDNS cache miss for gateway hosts, retry soon", null,
                    "hostCount", hosts.length,
                    "hits", warmed,
                    "misses", failures);
            // The first miss waits 2 s, then 4, 8 and 16 s, and every miss from the fifth on waits
            // 5 minutes.
            scheduleWarm(backoffMillis(failures));
        }
        return warmed;
    }

    static long backoffMillis(int failures) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-392007696")) {
            return (Long) surgeon.surgeon$dispatch("-392007696", new Object[]{failures});
        }
        // Zero or negative counts also get the initial delay.
        if (failures <= 1) {
            return INITIAL_WARM_DELAY_MS;
        }
        if (failures >= 5) {
            return MAX_WARM_DELAY_MS;
        }
        // For example, failures = 4 gives 2000 << 3 = 16000 ms. Counts of 5 or more return early,
        // so the shift is at most 3 and cannot overflow.
        long delay = INITIAL_WARM_DELAY_MS << (failures - 1);
        return Math.min(delay, MAX_WARM_DELAY_MS);
    }
}
