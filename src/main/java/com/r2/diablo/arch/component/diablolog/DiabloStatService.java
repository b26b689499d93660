/*
 * Runs periodic log upload for one business on its own background thread. startStat creates a
 * HandlerThread and posts three StatRunnables that schedule themselves again: one flushes the
 * shared AbstractStat, one sends priority 2 logs and one sends priority 1 logs. Each runnable
 * waits an interval that its getter raises to a minimum. Each runnable reposts itself through
 * postDelayedStatRunnable, which does nothing once stop has cleared mHandler, so stop ends the
 * cycle. The flush runnable also calls stop when no commit has been recorded for too long, and
 * callers report commits through setLastCommitTime.
 */
package com.r2.diablo.arch.component.diablolog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.r2.diablo.arch.component.aclog.AbstractStat;

import logging.AcLogger;

/**
 * 日志服务器
 */
public class DiabloStatService {

    // hot-patch hook: when set, calls are dispatched to the patch instead
    private static transient ISurgeon $surgeonFlag;

    /**
     * Static so that the nested static StatRunnable can also log the exceptions it catches.
     */
    private static final AcLogger LOG = AcLogger.create(DiabloStatService.class.getName());

    /**
     * Lower bound for the flush delay in milliseconds; a null stat gets twice this, 10000 ms.
     */
    private static final int FLUSH_INTERVAL_MIN = 5 * 1000;

    /**
     * 高优先级日志发送的最小的间隔时间
     */
    private static final int PRIORITY_HIGH_MIN = 10 * 1000;

    /**
     * 低优先级日志发送的最小的时间间隔
     */
    private static final int PRIORITY_LOW_MIN = 30 * 1000;

    /**
     * 业务名称
     */
    private String bizName = "diablo_service";

    /**
     * 用于发送日志的 handler
     */
    protected Handler mHandler;

    /**
     * Owns the looper that mHandler runs on; startStat creates it and stop quits it, so a restart
     * after stop builds a new thread.
     */
    private HandlerThread mHandlerThread;

    /**
     * Service-level flag that makes repeat calls to startStat and stop do nothing; it is separate
     * from StatRunnable.isRunning, which covers only a single execution.
     */
    private boolean isRunning;

    /**
     * 上次提交时间，用于停止不常用的日志服务
     */
    private long lastCommitTime;
    /**
     * Shared by all three runnables, which call flush and send on it from the handler thread.
     */
    private final AbstractStat stat;

    /**
     * The service starts idle; nothing is scheduled until startStat is called.
     */
    public DiabloStatService(String bizName, @NonNull AbstractStat stat) {
        this.bizName = bizName;
        this.stat = stat;
    }

    /**
     * Flushes the stat every getLogFlushInterval milliseconds and shuts the whole service down
     * once commits have gone idle.
     */
    final StatRunnable logFlushRunnable = new StatRunnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        protected void runImpl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1333328696")) {
                surgeon.surgeon$dispatch("-1333328696", new Object[]{this});
                return;
            }
            // The next flush is posted before the idle check, even if flush throws. If stop() runs
            // next, it removes this post again.
            try {
                stat.flush();
            } finally {
                postDelayedStatRunnable(this, getLogFlushInterval(stat));
            }
            // Zero means setLastCommitTime was never called, so idle detection stays off; if flush
            // threw above, control never reaches this check.
            if (lastCommitTime == 0) {
                return;
            }
            long now = System.currentTimeMillis();
            // Example: with lowPrioritySendInterval 30000 ms the service stops once more than
            // 90000 ms have passed since the last commit; the stat's raw value is used here, not
            // the clamped one from getLowPrioritySendInterval.
            if (now - lastCommitTime > 3L * stat.lowPrioritySendInterval()) {
                LOG.debug(String.format("%1$s log unused for a long time, do stop", bizName));
                stop();
            }
        }
    };

    /**
     * Sends priority 2 logs and reposts itself; the finally keeps the schedule alive even when
     * send throws, and StatRunnable.run then logs the exception.
     */
    final StatRunnable highPrioritySendRunnable = new StatRunnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        protected void runImpl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1626731703")) {
                surgeon.surgeon$dispatch("-1626731703", new Object[]{this});
                return;
            }
            LOG.debug(bizName + " do send high priority log");
            // 2: high priority
            try {
                stat.send(2);
            } finally {
                postDelayedStatRunnable(this, getHighPrioritySendInterval(stat));
            }
        }
    };

    /**
     * Same cycle as the high-priority runnable, but for priority 1 and with the longer
     * low-priority interval.
     */
    final StatRunnable lowPrioritySendRunnable = new StatRunnable() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        protected void runImpl() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-1920134710")) {
                surgeon.surgeon$dispatch("-1920134710", new Object[]{this});
                return;
            }
            LOG.debug(bizName + " do send low priority log");
            // 1: low priority
            try {
                stat.send(1);
            } finally {
                postDelayedStatRunnable(this, getLowPrioritySendInterval(stat));
            }
        }
    };

    /**
     * Removing before posting leaves a single pending post of r, so a repost restarts its
     * countdown instead of queueing a duplicate. A null mHandler, which means the service is
     * stopped or was never started, makes this call do nothing.
     */
    private synchronized void postDelayedStatRunnable(Runnable r, long timeSpan) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "278024499")) {
            surgeon.surgeon$dispatch("278024499", new Object[]{this, r, timeSpan});
            return;
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(r);
            mHandler.postDelayed(r, timeSpan);
        }
    }

    /**
     * Reports whether the runnable for priority 1 (low) or 2 (high) is executing its run body
     * right now, not whether it is scheduled; any other priority gives false, and the stat
     * argument is not read.
     */
    public synchronized boolean isRunningPriorityStat(int priority, AbstractStat stat) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-796021838")) {
            return (Boolean) surgeon.surgeon$dispatch("-796021838", new Object[]{this, priority, stat});
        }
        try {
            switch (priority) {
                case 1: {
                    return lowPrioritySendRunnable.isRunning;
                }
                case 2: {
                    return highPrioritySendRunnable.isRunning;
                }
                default: {
                    return false;
                }
            }
        } catch (IllegalArgumentException e) {
            LOG.warn(e.getMessage());
            return false;
        }
    }

    /**
     * Restarts the delay for one priority's send runnable, or only warns while that runnable is
     * mid-run. Example: priority 2 with highPrioritySendInterval 5000 ms reposts
     * highPrioritySendRunnable after the 10000 ms floor. Priorities other than 1 and 2 change
     * nothing, and while the service is stopped the post is dropped because mHandler is null.
     */
    public synchronized void resetPriorityStat(int priority, AbstractStat stat) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1275519148")) {
            surgeon.surgeon$dispatch("-1275519148", new Object[]{this, priority, stat});
            return;
        }
        if (isRunningPriorityStat(priority, stat)) {
            LOG.warn("正在执行！");
        } else {
            try {
                if (priority == 2) {
                    postDelayedStatRunnable(highPrioritySendRunnable,
                            getHighPrioritySendInterval(stat));
                } else if (priority == 1) {
                    postDelayedStatRunnable(lowPrioritySendRunnable,
                            getLowPrioritySendInterval(stat));
                }
            } catch (IllegalArgumentException e) {
                LOG.warn(e.getMessage());
            }
        }
    }

    /**
     * Returns at once if already running; otherwise builds a thread named after bizName and
     * schedules the three runnables with their first delays, after which they all run one at a
     * time on that thread.
     */
    public synchronized void startStat() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-695920368")) {
            surgeon.surgeon$dispatch("-695920368", new Object[]{this});
            return;
        }
        if (isRunning) {
            return;
        }
        LOG.debug(String.format("start log service : %1$s", bizName));
        mHandlerThread = new HandlerThread("log-" + bizName);
        mHandlerThread.start();
        // getLooper waits until the new thread has prepared its looper, so the Handler below is
        // bound to a running loop.
        Looper looper = mHandlerThread.getLooper();
        mHandler = new Handler(looper);
        mHandler.postDelayed(logFlushRunnable, getLogFlushInterval(stat));
        mHandler.postDelayed(highPrioritySendRunnable, getHighPrioritySendInterval(stat));
        mHandler.postDelayed(lowPrioritySendRunnable, getLowPrioritySendInterval(stat));
        isRunning = true;
    }

    /**
     * Cancels all three pending posts, drops the handler so later reposts are ignored, and quits
     * the thread; when not running it does nothing. It can be entered on the handler thread
     * itself, from logFlushRunnable.
     */
    public synchronized void stop() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1289481826")) {
            surgeon.surgeon$dispatch("1289481826", new Object[]{this});
            return;
        }
        if (!isRunning) {
            // not start.
            return;
        }
        LOG.debug(String.format("stop log service : %1$s", bizName));
        if (mHandler != null) {
            mHandler.removeCallbacks(logFlushRunnable);
            mHandler.removeCallbacks(highPrioritySendRunnable);
            mHandler.removeCallbacks(lowPrioritySendRunnable);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        isRunning = false;
    }

    /**
     * High-priority send delay in milliseconds, raised to at least PRIORITY_HIGH_MIN: 5000 from
     * the stat becomes 10000, while 20000 stays as it is; a null stat gets 30000.
     */
    private int getHighPrioritySendInterval(AbstractStat stat) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "236717742")) {
            return (Integer) surgeon.surgeon$dispatch("236717742", new Object[]{this, stat});
        }
        if (stat == null) {
            return 30 * 1000;
        }
        int interval = stat.highPrioritySendInterval();
        if (interval < PRIORITY_HIGH_MIN) {
            interval = PRIORITY_HIGH_MIN;
        }
        return interval;
    }

    /**
     * Flush delay in milliseconds with FLUSH_INTERVAL_MIN as the floor; for example, 3000 from the
     * stat becomes 5000.
     */
    private int getLogFlushInterval(AbstractStat stat) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1679704896")) {
            return (Integer) surgeon.surgeon$dispatch("-1679704896", new Object[]{this, stat});
        }
        if (stat == null) {
            return 2 * FLUSH_INTERVAL_MIN;
        }
        int interval = stat.logFlushInterval();
        if (interval < FLUSH_INTERVAL_MIN) {
            interval = FLUSH_INTERVAL_MIN;
        }
        return interval;
    }

    /**
     * @param stat {@link AbstractStat}
     * @return 低优先级日志发送时间间隔
     */
    private int getLowPrioritySendInterval(AbstractStat stat) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1085790602")) {
            return (Integer) surgeon.surgeon$dispatch("-1085790602", new Object[]{this, stat});
        }
        // Without a stat the delay is 4 * 30000 = 120000 ms; otherwise any value below 30000 is
        // raised to 30000.
        if (stat == null) {
            return 4 * PRIORITY_LOW_MIN;
        }
        int interval = stat.lowPrioritySendInterval();
        if (interval < PRIORITY_LOW_MIN) {
            interval = PRIORITY_LOW_MIN;
        }
        return interval;
    }

    /**
     * @return 服务器是否处于运行态
     */
    public boolean isRunning() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1948043605")) {
            return (Boolean) surgeon.surgeon$dispatch("1948043605", new Object[]{this});
        }
        return isRunning;
    }

    /**
     * @param lastCommitTime the last time to write log
     */
    public void setLastCommitTime(long lastCommitTime) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "811486394")) {
            surgeon.surgeon$dispatch("811486394", new Object[]{this, lastCommitTime});
            return;
        }
        // logFlushRunnable reads this on the handler thread and subtracts it from
        // System.currentTimeMillis, so callers must pass epoch milliseconds.
        this.lastCommitTime = lastCommitTime;
    }

    /**
     * Base class for the three scheduled tasks: run marks the task busy for isRunningPriorityStat
     * and catches any Exception from runImpl, logging it so it does not escape onto the handler
     * thread's looper.
     */
    public abstract static class StatRunnable implements Runnable {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Volatile because it is written on the handler thread and read by isRunningPriorityStat
         * on caller threads.
         */
        volatile boolean isRunning = false;

        StatRunnable() {}

        @Override
        public void run() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2079252944")) {
                surgeon.surgeon$dispatch("2079252944", new Object[]{this});
                return;
            }
            isRunning = true;
            try {
                runImpl();
            } catch (Exception e) {
                LOG.error(e);
            } finally {
                isRunning = false;
            }
        }

        protected abstract void runImpl();
    }
}
