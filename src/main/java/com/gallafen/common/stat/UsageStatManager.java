/*
 * Tracks how long the app is used by listening to ActivityStatusManager foreground and background
 * changes and logging events with BizLogBuilder. These are a one-time activate event, a cold or
 * hot startup event, a heartbeat time event about every 60 seconds while in the foreground, and an
 * exit event carrying the session length. The constructor compares the stored app_last_update_time
 * with the package's lastUpdateTime to work out the first-install and first-start-after-update
 * flags. Going to the foreground opens a UsageRecord and schedules mForegroundStatRunnable. Going
 * to the background closes the record, runs the heartbeat one last time and resets its clock.
 * Tasks passed to registerTriggerTask run after each logged heartbeat. Every method first checks
 * InstrumentAPI for the surgeon flag and, if it is supported, forwards to surgeon$dispatch.
 */
package com.gallafen.common.stat;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.alibaba.analytics.core.sync.UploadMgr;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

import app.GlobalContext;
import log.AppLog;
import threads.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 负责记录用户使用时间
 */
public class UsageStatManager implements ActivityStatusManager.AppStatusListener {
    /**
     * Uptime of the last heartbeat; 0 means no foreground session is running, and in that case the
     * heartbeat runnable logs nothing.
     */
    private long mLastAppForegroundHeartbeatTime;

    private final boolean mFirstInstall;
    private final boolean mFirstStartUpAfterUpdate;
    /**
     * Extra work run after each logged heartbeat; entries are only ever added, from a task posted
     * through ThreadUtils.post.
     */
    private List<Runnable> mTriggerTask = new ArrayList<>();

    public static UsageStatManager getInstance() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1662797808")) {
            return (UsageStatManager) surgeon.surgeon$dispatch("1662797808", new Object[0]);
        }
        if (sInstance == null) {
            synchronized (UsageStatManager.class) {
                if (sInstance == null) {
                    sInstance = new UsageStatManager();
                }
            }
        }
        return sInstance;
    }

    private UsageStatManager() {
        // Long.MIN_VALUE is the default when nothing has been stored yet, so the <= 0 test below
        // catches a launch that has no saved time.
        long lastUpdateTime = GlobalContext.getInstance().getStorage().get("app_last_update_time", Long.MIN_VALUE);
        AppLog.log("UsageStatManager saved last update time = " + lastUpdateTime);
        // A first install needs both conditions: no saved update time, and the startOnBoard flag
        // not yet set.
        mFirstInstall = lastUpdateTime <= 0
                && !GlobalContext.getInstance().getStorage().get("startOnBoard", false);
        PackageInfo packageInfo = null;
        try {
            Context context = GlobalContext.getInstance().getApplication();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (packageInfo != null) {
            AppLog.log("UsageStatManager last update time = " + packageInfo.lastUpdateTime);
            // Any mismatch counts as the first start after an update, including a fresh install
            // where MIN_VALUE differs from the real time; storing the new time makes the next
            // launch see them as equal.
            if (packageInfo.lastUpdateTime == lastUpdateTime) {
                // 上次启动的是旧版本，本次也是旧版本
                mFirstStartUpAfterUpdate = false;
            } else {
                // 上次启动的是旧版本，本次新版本启动
                GlobalContext.getInstance().getStorage().put("app_last_update_time", packageInfo.lastUpdateTime);
                mFirstStartUpAfterUpdate = true;
            }
        } else {
            // If the package lookup fails, packageInfo stays null and the launch is treated as not
            // following an update.
            mFirstStartUpAfterUpdate = false;
        }
        AppLog.log("UsageStatManager first install = " + mFirstInstall + ", first startup after update = " + mFirstStartUpAfterUpdate);
        // The listener is added last, so both final flags are already set before any callback can
        // arrive.
        ActivityStatusManager.getInstance().addAppStatusListener(this);
    }

    public boolean isFirstInstall() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1863337575")) {
            return ((Boolean) surgeon.surgeon$dispatch("1863337575", new Object[]{this})).booleanValue();
        }
        return this.mFirstInstall;
    }

    @Override
    public void onAppIntoForeground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2039504109")) {
            surgeon.surgeon$dispatch("2039504109", new Object[]{this});
            return;
        }
        // Stays true only until the activate key is stored below, so the activate event is logged
        // once per install.
        boolean firstStartup = !GlobalContext.getInstance().getStorage().get("pref_key_has_stat_activate", false);
        if (firstStartup) {
            GlobalContext.getInstance().getStorage().put("pref_key_has_stat_activate", true);
            BizLogBuilder.createDefault(UsageStatManager.ACTION_ACTIVATE).setPageDetails(UsageStatManager.PAGE, "gcmall.init.activate.0", "", "").commit2();
        }
        int coldStartUp = 0;
        // sStartupUuid is static and set on the first foreground of the process, so only that call
        // logs "cold" and later foregrounds log "hot".
        if (sStartupUuid == null) {
            sStartupUuid = UUID.randomUUID().toString();
            coldStartUp = 1;
        }
        BizLogBuilder.createDefault(UsageStatManager.ACTION_STARTUP).addArg("type", coldStartUp != 0 ? "cold" : "hot").setPageDetails(UsageStatManager.PAGE, "gcmall.init.startup.0", "", "").commit2();

        // startRecordUsage ignores the call if an "app" record is still open, so only the first
        // start time is kept.
        startRecordUsage(KEY_APP, firstStartup);
        mLastAppForegroundHeartbeatTime = SystemClock.uptimeMillis();
        // The first heartbeat fires 60000 ms after entering the foreground.
        ThreadUtils.postDelayed(APP_FOREGROUND_HEARTBEAT_TIME, mForegroundStatRunnable);
    }

    @Override
    public void onAppIntoBackground() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1411343650")) {
            surgeon.surgeon$dispatch("1411343650", new Object[]{this});
            return;
        }
        endRecordUsage(KEY_APP);
        // 当应用切换到后台时，上传一下埋点数据
        UploadMgr.getInstance().dispatchHits();
        // The pending heartbeat is cancelled and then run at once to log the time since the last
        // beat. For example, a beat at uptime 60000 and a move to the background at 85000 gives
        // 25000. Because the app is no longer in the foreground, that run does not post itself
        // again.
        ThreadUtils.remove(mForegroundStatRunnable);
        mForegroundStatRunnable.run();
        // This is reset after the final run, because run sets it to the current time; without the
        // reset the next session's first beat would log a stale duration.
        mLastAppForegroundHeartbeatTime = 0;
    }


    private void startRecordUsage(String type, boolean firstStartup) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "-1187951104")) {
            // Repeated starts for the same type leave the existing record and its start time
            // unchanged.
            if (type != null && !mUsageMap.containsKey(type)) {
                long now = SystemClock.uptimeMillis();
                mUsageMap.put(type, new UsageRecord(now, firstStartup));
                return;
            }
            return;
        }
        surgeon.surgeon$dispatch("-1187951104", new Object[]{this, type, Boolean.valueOf(firstStartup)});
    }

    private void endRecordUsage(String type) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1304478579")) {
            surgeon.surgeon$dispatch("-1304478579", new Object[]{this, type});
        } else if (type != null) {
            UsageRecord record = mUsageMap.remove(type);
            if (record != null) {
                boolean firstStartup = record.firstStartup;
                long startTime = record.startTime;
                long now = SystemClock.uptimeMillis();
                // Uptime-based; for example, a start at 10000 and an end at 190000 give a duration
                // of 180000, which goes into the exit event.
                long duration = now - startTime;
                AppLog.log("UsageStatManager endRecordUsage " + type + " duration=" + duration + " firstStartup=" + firstStartup);
                // A zero or negative span is logged locally but produces no exit event.
                if (duration > 0) {
                    BizLogBuilder.createDefault(UsageStatManager.ACTION_EXIT).addArg("duration", duration).setPageDetails(UsageStatManager.PAGE, "gcmall.init.exit.0", "", "").commit2();
                }
            }
        }
    }

    /**
     * Holds the start uptime and the first-startup flag of one open usage span, keyed by type in
     * mUsageMap.
     */
    private static class UsageRecord {
        public final boolean firstStartup;
        public final long startTime;

        public UsageRecord(long startTime, boolean firstStartup) {
            this.startTime = startTime;
            this.firstStartup = firstStartup;
        }
    }

    private final Runnable mForegroundStatRunnable = new Runnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "978614100")) {
                surgeon.surgeon$dispatch("978614100", new Object[]{this});
                return;
            }
            long now = SystemClock.uptimeMillis();
            // Example: the previous beat was at 120000 and this one is at 180000, so it logs 60000
            // and then runs every trigger task.
            if (mLastAppForegroundHeartbeatTime > 0) {
                BizLogBuilder.createDefault(UsageStatManager.ACTION_TIME).setPageDetails(UsageStatManager.PAGE, "gcmall.init.time.0", "", "").addArg("duration", now - mLastAppForegroundHeartbeatTime).commit2();
                for (Runnable task : mTriggerTask) {
                    task.run();
                }
            }
            mLastAppForegroundHeartbeatTime = now;
            // 仍在前台时继续下一次心跳
            if (ActivityStatusManager.getInstance().isAppForeground()) {
                ThreadUtils.postDelayed(APP_FOREGROUND_HEARTBEAT_TIME, this);
            }
        }
    };

    public void registerTriggerTask(final Runnable task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "701679286")) {
            surgeon.surgeon$dispatch("701679286", new Object[]{this, task});
        } else {
            ThreadUtils.post(new Runnable() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void run() {
                    ISurgeon innerSurgeon = $surgeonFlag;
                    if (InstrumentAPI.support(innerSurgeon, "-828840363")) {
                        innerSurgeon.surgeon$dispatch("-828840363", new Object[]{this});
                    } else {
                        // The add happens inside a task posted through ThreadUtils rather than on
                        // the caller's thread; the next heartbeat after it picks the task up.
                        UsageStatManager.this.mTriggerTask.add(task);
                    }
                }
            });
        }
    }

    private static final String PAGE = "init";
    private static final String KEY_APP = "app";
    /**
     * Heartbeat period in milliseconds, used both for the first post and for each repost.
     */
    private static final long APP_FOREGROUND_HEARTBEAT_TIME = 60000;
    /**
     * Holds the open usage spans by type; this class opens and closes only the "app" key.
     */
    private final Map<String, UsageRecord> mUsageMap = new HashMap();
    private static final String SP_KEY_HAS_STAT_ACTIVATE = "pref_key_has_stat_activate";
    private static final String ACTION_TIME = "app_time";
    private static final String ACTION_ACTIVATE = "activate";
    private static final String ACTION_STARTUP = "app_start";
    private static final String ACTION_EXIT = "app_exit";
    private static UsageStatManager sInstance;
    /**
     * Process-wide marker that separates the first foreground of the process from later ones.
     */
    private static String sStartupUuid;
    private static transient ISurgeon $surgeonFlag;
}
