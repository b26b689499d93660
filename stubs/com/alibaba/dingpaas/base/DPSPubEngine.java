// Stand-in for the DingTalk PaaS IM SDK (base), which no registry serves: only the members the app calls.
package com.alibaba.dingpaas.base;

import com.alibaba.dingpaas.aim.AIMLocalModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM engine, run in this process: one per app, started once, with one manager per signed-in
 * user. The IM server is not rebuilt; the users' conversations and messages live in memory
 * (AIMLocalModule). Every callback runs on the engine's own thread, as the native engine does.
 */
public final class DPSPubEngine {
    private static DPSPubEngine engine;
    private static volatile DPSLogHandler logHandler;
    private static volatile DPSLogLevel logLevel = DPSLogLevel.DPS_LOG_LEVEL_INFO;
    private static final ExecutorService CALLBACKS = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dps-engine");
        t.setDaemon(true);
        return t;
    });

    private final DPSPubSettingService settings = new DPSPubSettingService();
    private final ConcurrentHashMap<String, DPSPubManager> managers = new ConcurrentHashMap<>();
    private final ArrayList<DPSModuleInfo> modules = new ArrayList<>();
    private volatile boolean started;

    private DPSPubEngine() {
    }

    public static synchronized DPSPubEngine getDPSEngine() {
        return engine;
    }

    public static synchronized DPSPubEngine createDPSEngine() {
        if (engine == null) engine = new DPSPubEngine();
        return engine;
    }

    public static void setLogHandler(DPSLogLevel level, DPSLogHandler handler) {
        logLevel = level == null ? DPSLogLevel.DPS_LOG_LEVEL_INFO : level;
        logHandler = handler;
    }

    static void log(DPSLogLevel level, String message) {
        DPSLogHandler handler = logHandler;
        if (handler != null && level.ordinal() >= logLevel.ordinal()) handler.onLog(level, message);
    }

    /** Runs a task on the engine thread. */
    public static void post(Runnable task) {
        CALLBACKS.execute(task);
    }

    public DPSPubSettingService getSettingService() {
        return settings;
    }

    public boolean isStarted() {
        return started;
    }

    public void registerModule(DPSModuleInfo info) {
        synchronized (modules) {
            if (info != null) modules.add(info);
        }
    }

    public void start(DPSEngineStartListener listener) {
        post(() -> {
            if (settings.dataPath == null || settings.dataPath.isEmpty()) {
                log(DPSLogLevel.DPS_LOG_LEVEL_ERROR, "start failed: data path missing");
                if (listener != null) listener.onFailure(new DPSError(1001, "engine settings incomplete", "setDataPath before start"));
                return;
            }
            started = true;
            log(DPSLogLevel.DPS_LOG_LEVEL_INFO, "engine started, env " + settings.envType);
            if (listener != null) listener.onSuccess();
        });
    }

    public void createDPSManager(String uid, HashMap<String, String> bizParams, DPSPubManagerCreateListener listener) {
        post(() -> {
            if (!started) {
                listener.onFailure(new DPSError(1002, "engine not started", "call start before createDPSManager"));
                return;
            }
            if (uid == null || uid.isEmpty()) {
                listener.onFailure(new DPSError(1003, "empty uid", "createDPSManager needs a uid"));
                return;
            }
            DPSPubManager manager = managers.computeIfAbsent(uid, u -> new DPSPubManager(u, bizParams, settings));
            listener.onSuccess(manager);
        });
    }

    public void createDPSManagerWithBizParams(String uid, HashMap<String, String> bizParams, DPSPubManagerCreateListener listener) {
        createDPSManager(uid, bizParams, listener);
    }

    public DPSPubManager getDPSManager(String uid) {
        return uid == null ? null : managers.get(uid);
    }

    public void releaseDPSManager(String uid, DPSReleaseManagerListener listener) {
        post(() -> {
            DPSPubManager manager = uid == null ? null : managers.remove(uid);
            if (manager != null) manager.release();
            if (listener != null) listener.onSuccess();
        });
    }

    public void onAppDidEnterBackground() {
        for (DPSPubManager m : managers.values()) m.getAuthService().setOnline(false);
    }

    public void onAppWillEnterForeground() {
        for (DPSPubManager m : managers.values()) m.getAuthService().setOnline(true);
    }
}
