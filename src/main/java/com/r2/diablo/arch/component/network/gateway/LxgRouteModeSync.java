/*
 * Keeps the route mode of a non-main process in step with the main process through two paths:
 * broadcasts, and a read of the persisted mode on start and every 15 seconds. In a non-main
 * process, start2 registers the receiver, starts polling and asks for an immediate sync; in the
 * main process it tears all of that down. A mode received by broadcast is applied at once and
 * trusted for 5 seconds, so a disk read that still shows the older value cannot undo it. Trust
 * ends when the disk agrees or a disk value is applied. The receiver and polling state are guarded
 * by lock, and syncInFlight limits background syncs to one at a time.
 */
package com.r2.diablo.arch.component.network.gateway;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 跨进程 LXG 路由模式同步。
 *
 * <ul>
 *   <li><b>主进程</b>：{@link #broadcastRouteMode(LxgRouteMode)} 与
 *       {@link #broadcastWhitelistUpdated()} 发送广播。</li>
 *   <li><b>其它进程</b>：注册 receiver 并定期从磁盘同步路由模式。</li>
 * </ul>
 */
public final class LxgRouteModeSync {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The same action string is used both when sending and in the receiver's filter, so the two
     * must stay identical.
     */
    private static final String WHITELIST_UPDATED_ACTION =
            "com.r2.diablo.arch.component.network.gateway.ACTION_LXG_WHITELIST_UPDATED";

    /**
     * Kept so unregisterReceiver can pass back the exact instance that was registered.
     */
    private static volatile BroadcastReceiver routeReceiver;

    /**
     * Read without the lock as a fast path; registerReceiver checks it again under the lock before
     * registering.
     */
    private static volatile boolean receiverRegistered = false;

    /**
     * Mode most recently received by broadcast; null means no trust window is active.
     */
    private static volatile LxgRouteMode trustedMode = null;

    /**
     * Wall-clock time in milliseconds at which the trust window closes; a window counts as expired
     * once the current time reaches this value.
     */
    private static volatile long trustUntil = 0L;

    /**
     * Guards receiver registration and the creation and cancelling of the poll schedule.
     */
    private static final Object lock = new Object();

    /**
     * Created lazily and left running by stop, which only cancels pollFuture, so a later
     * startPolling reuses it.
     */
    private static ScheduledExecutorService pollExecutor;

    /**
     * Non-null and not cancelled means polling is active, and startPolling will not schedule a
     * second task.
     */
    private static ScheduledFuture<?> pollFuture;

    private static final AtomicBoolean syncInFlight = new AtomicBoolean(false);

    /**
     * Clearing both fields makes shouldSkipStale return false, so the next differing disk value is
     * applied.
     */
    private static void resetTrust() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1195130749")) {
            surgeon.surgeon$dispatch("1195130749", new Object[] {});
            return;
        }
        trustedMode = null;
        trustUntil = 0L;
    }

    /**
     * A null mode leaves any existing trust untouched. A non-positive window falls back to 5000
     * ms; for example, at time 1,000,000 with window 0, trustUntil becomes 1,005,000.
     */
    private static void trustMode(LxgRouteMode mode, long windowMs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1328300308")) {
            surgeon.surgeon$dispatch("-1328300308", new Object[] {mode, windowMs});
            return;
        }
        if (mode == null) {
            return;
        }
        long window = windowMs > 0 ? windowMs : 5000L;
        trustedMode = mode;
        trustUntil = System.currentTimeMillis() + window;
    }

    /**
     * 向同包的其它进程广播切换后的路由模式。
     */
    static void broadcastRouteMode(LxgRouteMode mode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1131899656")) {
            surgeon.surgeon$dispatch("1131899656", new Object[] {mode});
            return;
        }
        // A null mode, or no context from e_2.c(), means nothing is sent.
        if (mode == null) {
            return;
        }
        try {
            Context context = anet.channel.e_2.c();
            if (context == null) {
                return;
            }
            Intent intent = new Intent("com.r2.diablo.arch.component.network.gateway.ACTION_LXG_ROUTE_MODE_CHANGED");
            // setPackage limits delivery to this app's package; the mode travels by name under
            // "routeMode", which the receiver reads back through parseRouteMode.
            intent.setPackage(context.getPackageName());
            intent.putExtra("routeMode", mode.name());
            context.sendBroadcast(intent);
            LxgLog.LxgLogger.info("LXG.Gateway", "route mode broadcast sent",
                    null, "mode", mode.name());
        } catch (Throwable t) {
            LxgLog.LxgLogger.error("LXG.Gateway", "route mode broadcast failed", null, t);
        }
    }

    /**
     * 通知其它进程重新加载本地白名单；仅主进程发送。
     */
    static void broadcastWhitelistUpdated() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1098420908")) {
            surgeon.surgeon$dispatch("1098420908", new Object[] {});
            return;
        }
        // Only the main process sends this; receivers in other processes respond by calling
        // reloadWhitelist.
        if (!LxgGatewayInitializer.isMainProcess()) {
            return;
        }
        try {
            Context context = anet.channel.e_2.c();
            if (context == null) {
                return;
            }
            Intent intent = new Intent(WHITELIST_UPDATED_ACTION);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            LxgLog.LxgLogger.info("LXG.Gateway", "whitelist-updated broadcast sent", null);
        } catch (Throwable t) {
            LxgLog.LxgLogger.error("LXG.Gateway", "whitelist-updated broadcast failed", null, t);
        }
    }

    /**
     * Runs only outside the main process, only in WHITELIST mode, and only when a config with an
     * appKey exists; the reload itself runs asynchronously.
     */
    private static void reloadWhitelist() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "792746355")) {
            surgeon.surgeon$dispatch("792746355", new Object[] {});
            return;
        }
        if (LxgGatewayInitializer.isMainProcess()) {
            return;
        }
        if (LxgRouter.getInstance().getMode() != LxgRouteMode.WHITELIST) {
            LxgLog.LxgLogger.info("LXG.Gateway", "whitelist-updated ignored: not WHITELIST mode", null);
            return;
        }
        LxgGatewayConfig config = LxgGatewayInitializer.getConfig();
        if (config == null || config.getAppKey() == null) {
            return;
        }
        LxgLog.LxgLogger.info("LXG.Gateway", "whitelist-updated: reload AVFS now", null);
        LxgWhitelistFetcher.reloadFromLocalAsync(config.getAppKey());
    }

    /**
     * Unlike LxgRouteMode.fromValue, this returns null for empty or unknown text, so the receiver
     * can ignore a bad broadcast instead of falling back to WHITELIST.
     */
    private static LxgRouteMode parseRouteMode(String raw) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "846137501")) {
            return (LxgRouteMode) surgeon.surgeon$dispatch("846137501", new Object[] {raw});
        }
        if (raw == null || raw.isEmpty()) {
            return null;
        }
        for (LxgRouteMode mode : LxgRouteMode.values()) {
            if (mode.name().equalsIgnoreCase(raw)) {
                return mode;
            }
        }
        return null;
    }

    /**
     * When no context is available, the method returns without registering anything, so a later
     * call can still register.
     */
    private static void registerReceiver() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1470820059")) {
            surgeon.surgeon$dispatch("-1470820059", new Object[] {});
            return;
        }
        if (receiverRegistered) {
            return;
        }
        Context context = anet.channel.e_2.c();
        if (context == null) {
            return;
        }
        synchronized (lock) {
            if (receiverRegistered) {
                return;
            }
            BroadcastReceiver receiver = new BroadcastReceiver() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onReceive(Context ctx, Intent intent) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-504990374")) {
                        surgeon.surgeon$dispatch("-504990374", new Object[] {this, ctx, intent});
                        return;
                    }
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if (action == null) {
                        return;
                    }
                    // A whitelist update is handled separately and never touches the route mode or
                    // the trust window.
                    if (WHITELIST_UPDATED_ACTION.equals(action)) {
                        handleWhitelistUpdate();
                        return;
                    }
                    if (!"com.r2.diablo.arch.component.network.gateway.ACTION_LXG_ROUTE_MODE_CHANGED".equals(action)) {
                        return;
                    }
                    String raw = intent.getStringExtra("routeMode");
                    LxgRouteMode broadcastMode = parseRouteMode(raw);
                    if (broadcastMode == null) {
                        return;
                    }
                    // The mode is applied only when it differs from the router's current mode; the
                    // trust and sync below happen either way.
                    LxgRouteMode current = LxgRouter.getInstance().getMode();
                    if (broadcastMode != current) {
                        LxgGatewayInitializer.applyRouteModeFromRemote(broadcastMode);
                        LxgLog.LxgLogger.info("LXG.Gateway", "route mode applied from broadcast",
                                null, "from", current.name(), "to", broadcastMode.name());
                    }
                    // 在信任窗口内，磁盘上的旧值不会覆盖刚收到的模式
                    trustMode(broadcastMode, 5_000L);
                    // Once the mode is trusted, a disk sync that still reads the old value is
                    // skipped, and one that reads the new value clears the trust.
                    scheduleSync();
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.r2.diablo.arch.component.network.gateway.ACTION_LXG_ROUTE_MODE_CHANGED");
            filter.addAction(WHITELIST_UPDATED_ACTION);
            try {
                // From Android 13 (TIRAMISU) on, a receiver registered at runtime must declare its
                // export state; RECEIVER_NOT_EXPORTED still accepts this app's own broadcasts from
                // its other processes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(receiver, filter);
                }
                // The state is recorded only after registration succeeds, so a failed attempt
                // leaves receiverRegistered false and a later call tries again.
                routeReceiver = receiver;
                receiverRegistered = true;
                LxgLog.LxgLogger.info("LXG.Gateway", "route mode broadcast receiver registered", null);
            } catch (Throwable t) {
                LxgLog.LxgLogger.error("LXG.Gateway", "register route mode receiver failed", null, t);
            }
        }
    }

    /**
     * Skips a disk value only while the window is open, memory still holds the trusted mode, and
     * the disk differs. Example: a broadcast sets LXG; two seconds later the disk still says
     * WHITELIST, so it is skipped; six seconds later the window has closed and WHITELIST is
     * applied. If memory has moved away from the trusted mode, the disk value wins.
     */
    private static boolean shouldSkipStale(LxgRouteMode disk, LxgRouteMode memory) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2019691425")) {
            return (Boolean) surgeon.surgeon$dispatch("2019691425", new Object[] {disk, memory});
        }
        LxgRouteMode trusted = trustedMode;
        long until = trustUntil;
        if (trusted == null || System.currentTimeMillis() >= until) {
            return false;
        }
        return memory == trusted && disk != trusted;
    }

    /**
     * In the main process, this stops any receiver and polling and returns. Elsewhere it can be
     * called repeatedly: registration and polling do nothing when already active, and the sync is
     * dropped if one is already running.
     */
    static void start2() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-67900886")) {
            surgeon.surgeon$dispatch("-67900886", new Object[] {});
            return;
        }
        if (LxgGatewayInitializer.isMainProcess()) {
            stop();
            return;
        }
        registerReceiver();
        startPolling(15_000L);
        requestSync();
    }

    /**
     * A non-positive period falls back to 15000 ms. The first tick comes one full period after
     * scheduling, which is why start2 also requests an immediate sync.
     */
    private static void startPolling(long periodMs) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2085445298")) {
            surgeon.surgeon$dispatch("-2085445298", new Object[] {periodMs});
            return;
        }
        if (periodMs <= 0) {
            periodMs = 15_000L;
        }
        synchronized (lock) {
            if (pollFuture != null && !pollFuture.isCancelled()) {
                return;
            }
            if (pollExecutor == null || pollExecutor.isShutdown()) {
                pollExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public Thread newThread(Runnable r) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "-1139962749")) {
                            return (Thread) surgeon.surgeon$dispatch("-1139962749", new Object[] {this, r});
                        }
                        Thread t = new Thread(r, "lxg-route-mode-poll");
                        // A daemon thread, so the poller does not keep the process alive on its
                        // own.
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
            pollFuture = pollExecutor.scheduleAtFixedRate(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-1746449626")) {
                        surgeon.surgeon$dispatch("-1746449626", new Object[] {this});
                        return;
                    }
                    try {
                        // The main-process check is repeated on every tick, so the main process
                        // never applies disk values from this task.
                        if (LxgGatewayInitializer.isMainProcess()) {
                            return;
                        }
                        syncFromDisk();
                    } catch (Throwable t) {
                        LxgLog.LxgLogger.error("LXG.Gateway", "route mode poll tick failed", null, t);
                    }
                }
            }, periodMs, periodMs, TimeUnit.MILLISECONDS);
            LxgLog.LxgLogger.info("LXG.Gateway", "route mode disk poll started",
                    null, "periodMs", String.valueOf(periodMs));
        }
    }

    /**
     * The receiver is unregistered and the future is cancelled without interrupting a tick already
     * running. The future is nulled so startPolling can schedule again, while the executor itself
     * is kept.
     */
    static void stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-2013181726")) {
            surgeon.surgeon$dispatch("-2013181726", new Object[] {});
            return;
        }
        unregisterReceiver();
        synchronized (lock) {
            if (pollFuture != null) {
                pollFuture.cancel(false);
                pollFuture = null;
            }
        }
        resetTrust();
    }

    private static void requestSync() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1397998329")) {
            surgeon.surgeon$dispatch("-1397998329", new Object[] {});
            return;
        }
        // At most one sync thread runs at a time; a request made while one is running is dropped,
        // not queued.
        if (!syncInFlight.compareAndSet(false, true)) {
            return;
        }
        try {
            new Thread(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "-619053533")) {
                        surgeon.surgeon$dispatch("-619053533", new Object[] {this});
                        return;
                    }
                    try {
                        syncFromDisk();
                    } finally {
                        syncInFlight.set(false);
                    }
                }
            }, "lxg-route-mode-sync").start();
        } catch (Throwable t) {
            // The flag is also cleared when the thread cannot be started, so later requests are
            // not blocked for good.
            syncInFlight.set(false);
            LxgLog.LxgLogger.error("LXG.Gateway", "route mode syncFromDiskAsync submit failed", null, t);
        }
    }

    /**
     * Returns true only when a disk value was actually applied. A null directory, no persisted
     * mode, a value equal to memory, or a skipped stale value all return false.
     */
    static boolean syncFromDir(File dir) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "648551377")) {
            return (Boolean) surgeon.surgeon$dispatch("648551377", new Object[] {dir});
        }
        if (dir == null) {
            return false;
        }
        try {
            LxgRouteMode persisted = LxgGatewayInitializer.readPersistedRouteMode(dir);
            if (persisted == null) {
                return false;
            }
            LxgRouteMode memory = LxgRouter.getInstance().getMode();
            if (persisted == memory) {
                // The disk now matches the mode received by broadcast, so the trust window is no
                // longer needed and is cleared early.
                if (trustedMode != null && persisted == trustedMode) {
                    resetTrust();
                }
                return false;
            }
            if (shouldSkipStale(persisted, memory)) {
                LxgLog.LxgLogger.info("LXG.Gateway", "route mode skip stale disk during broadcast trust window",
                        null, "disk", persisted.name(), "memory", memory.name(),
                        "trusted", trustedMode != null ? trustedMode.name() : "null");
                return false;
            }
            LxgGatewayInitializer.applyRouteModeFromRemote(persisted);
            // Memory now follows the disk, so any earlier trust is dropped.
            resetTrust();
            LxgLog.LxgLogger.info("LXG.Gateway", "route mode synced from disk",
                    null, "from", memory.name(), "to", persisted.name());
            return true;
        } catch (Throwable t) {
            LxgLog.LxgLogger.error("LXG.Gateway", "route mode syncFromDiskDir failed", null, t);
            return false;
        }
    }

    static boolean syncFromDisk() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "299862513")) {
            return (Boolean) surgeon.surgeon$dispatch("299862513", new Object[] {});
        }
        try {
            Context context = anet.channel.e_2.c();
            if (context == null) {
                return false;
            }
            // Reads from the files directory of the context returned by e_2.c(); without a context
            // the result is false.
            return syncFromDir(context.getFilesDir());
        } catch (Throwable t) {
            LxgLog.LxgLogger.error("LXG.Gateway", "route mode syncFromDisk failed", null, t);
            return false;
        }
    }

    private static void unregisterReceiver() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "668971275")) {
            surgeon.surgeon$dispatch("668971275", new Object[] {});
            return;
        }
        Context context = anet.channel.e_2.c();
        BroadcastReceiver receiver;
        // The fields are cleared under the lock before unregistering, so registerReceiver can
        // register a fresh instance even if the unregister call below fails.
        synchronized (lock) {
            receiver = routeReceiver;
            routeReceiver = null;
            receiverRegistered = false;
        }
        if (context == null || receiver == null) {
            return;
        }
        try {
            // Exceptions from unregistering, such as a receiver that is no longer registered, are
            // swallowed.
            context.unregisterReceiver(receiver);
        } catch (Throwable ignored) {
            // ignore
        }
    }

    static void handleWhitelistUpdate() {
        // Called by the receiver for whitelist broadcasts; all of the checks live in
        // reloadWhitelist.
        reloadWhitelist();
    }

    static void scheduleSync() {
        // Goes through requestSync, so it starts a background sync only when none is running.
        requestSync();
    }
}
