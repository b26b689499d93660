/*
 * Runs periodic work on one Handler for each registered AbstractStat. Every stat gets three tasks
 * that reschedule themselves: one flushes, one sends at priority 2 and one sends at priority 1. A
 * single static instance is created by startStat. It owns the Handler and the map from stat to
 * tasks, and the other static methods read it, so startStat must run first. Each task checks the
 * map before working, so taking a stat out of the map ends its chain. Intervals come from the stat
 * but are raised to fixed minimums.
 */
package com.r2.diablo.arch.component.aclog;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import logger.AcLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

/**
 * 统计服务
 *
 */
public class StatService {

    private static final AcLogger L = AcLogger.getLogger(StatService.class.getName());
    /**
     * Set by startStat and cleared by stopStat; every other static method reads it, so it must be
     * non-null when they are called.
     */
    static StatService sInstance;
    /**
     * All scheduling goes through this Handler, which runs on the supplied Looper or on
     * mHandlerThread's looper.
     */
    protected Handler mHandler;
    /**
     * Non-null only when the service created its own thread; stopStat then quits it.
     */
    private HandlerThread mHandlerThread;

    /**
     * 保存不同stat的定时任务
     */
    final Map<AbstractStat, StatRunnables> mStat2Runables = new Hashtable<AbstractStat, StatRunnables>(2);

    private StatService(Context context, Looper looper) {
        if (looper == null) {
            // start() must come before getLooper(), which waits until the started thread has its
            // looper.
            mHandlerThread = new HandlerThread(getClass().getName());
            mHandlerThread.start();
            looper = mHandlerThread.getLooper();
        }
        mHandler = new Handler(looper);
    }

    /**
     * 检查参数
     *
     * @throws IllegalArgumentException 参数为空或未注册
     */
    private static StatRunnables checkParamValid(AbstractStat stat) throws IllegalArgumentException {
        if (stat == null) {
            throw new IllegalArgumentException("参数错误！");
        }

        // Hashtable lookup uses the stat's equals and hashCode, so registration is matched by
        // equality, not identity.
        final StatRunnables statRunnables = sInstance.mStat2Runables.get(stat);
        if (statRunnables == null) {
            throw new IllegalArgumentException("找不到注册对象！");
        }

        return statRunnables;
    }

    /**
     * @param priority 优先级（2：高，1：低）
     * @param stat     要查询的StatRunnable对象
     * @return true，正在执行上传；false，没有运行
     */
    public synchronized static boolean isRunningPriorityStat(int priority, AbstractStat stat) {
        try {
            StatRunnables statRunnables = checkParamValid(stat);
            // Only 2 and 1 are recognised. Any other priority returns false, as does a null or
            // unregistered stat after the warning.
            if (priority == 2) {
                return statRunnables.highPrioritySendRunnable.isRunning;
            } else if (priority == 1) {
                return statRunnables.lowPrioritySendRunnable.isRunning;
            }
        } catch (IllegalArgumentException e) {
            L.warn(e.getMessage());
        }

        return false;
    }

    private static synchronized void postDelayedStatRunnable(Runnable runnable, long delayMillis) {
        // Removing before posting leaves at most one pending post of this runnable on this
        // Handler, so repeated calls push the next run later instead of adding extra runs.
        sInstance.mHandler.removeCallbacks(runnable);
        sInstance.mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 注册日志统计对象，并启动它的定时flush和发送任务
     *
     * @param stat 日志统计对象
     */
    public synchronized static void registerStat(AbstractStat stat) {
        if (stat == null) {
            L.warn("参数错误！");
            return;
        }

        final StatRunnables statRunnables = sInstance.mStat2Runables.get(stat);
        // A second registerStat for an equal stat is ignored and keeps the first stat's tasks and
        // schedule.
        if (statRunnables != null) {
            L.warn("重复注册相同对象！");
            return;
        }

        final StatRunnable timerFlushRunnable = new StatRunnable() {

            @Override
            protected void runImpl() {
                // Once unregisterStat has removed the stat, a run already queued does nothing and
                // does not repost itself, which ends the chain.
                if (hasStat(stat)) {
                    // The next run is posted only after this one finishes, so the interval counts
                    // from the end of a flush. It is posted even if flush or send throws, so the
                    // task goes on.
                    try {
                        stat.flush();
                    } finally {
                        postDelayedStatRunnable(this, getLogFlushInterval(stat));
                    }
                }
            }
        };

        // Sends priority-2 data. With a stat interval of 5000 the repeat delay becomes 30000 ms;
        // with 60000 it stays 60000.
        final StatRunnable highPriorityRunnable = new StatRunnable() {
            @Override
            protected void runImpl() {
                if (hasStat(stat)) {
                    try {
                        stat.send(2);
                    } finally {
                        postDelayedStatRunnable(this, getHighPrioritySendInterval(stat));
                    }
                }
            }
        };

        // Sends priority-1 data, repeating no sooner than every 120000 ms.
        final StatRunnable lowPriorityRunnable = new StatRunnable() {

            @Override
            protected void runImpl() {
                if (hasStat(stat)) {
                    try {
                        stat.send(1);
                    } finally {
                        postDelayedStatRunnable(this, getLowPrioritySendInterval(stat));
                    }
                }
            }
        };

        StatRunnables statRunnalbes = new StatRunnables(timerFlushRunnable, highPriorityRunnable,
                lowPriorityRunnable);
        // The entry goes into the map before the first posts, so each task's hasStat check finds
        // it when it fires.
        sInstance.mStat2Runables.put(stat, statRunnalbes);

        // First runs wait a full interval instead of starting at once, so the earliest flush is 10
        // s after registration.
        sInstance.mHandler.postDelayed(timerFlushRunnable, getLogFlushInterval(stat));
        sInstance.mHandler.postDelayed(highPriorityRunnable, getHighPrioritySendInterval(stat));
        sInstance.mHandler.postDelayed(lowPriorityRunnable, getLowPrioritySendInterval(stat));
    }

    /**
     * 重设计指定类型、指定对象的统计上传计时器
     *
     * @param priority 上传优先级（2：高，1：低）
     * @param stat     要重设的AbstractStat对象
     */
    public synchronized static void resetPriorityStat(int priority, AbstractStat stat) {
        // A send in progress is left alone: its finally block reposts it, which would replace
        // anything posted here.
        if (isRunningPriorityStat(priority, stat)) {
            L.warn("正在执行！");
            return;
        }

        try {
            StatRunnables statRunnalbes = checkParamValid(stat);
            // Resetting drops the pending run and restarts the wait, so the next priority-2 send
            // comes a full interval from now (at least 30 s).
            if (priority == 2) {
                postDelayedStatRunnable(statRunnalbes.highPrioritySendRunnable, getHighPrioritySendInterval(stat));
            } else if (priority == 1) {
                postDelayedStatRunnable(statRunnalbes.lowPrioritySendRunnable, getLowPrioritySendInterval(stat));
            }
        } catch (IllegalArgumentException e) {
            L.warn(e.getMessage());
        }

    }

    /**
     * 初始化启动服务，主要用于发送日志统计数据
     */
    public static void startStat(Context context) {
        // A null looper makes the service create and own its HandlerThread.
        startStat(context, null);
    }


    /**
     * 终止调度上传定时任务，回收资源.
     */
    public synchronized static void stopStat() {
        if (sInstance != null) {
            if (sInstance.mHandlerThread != null) {
                // Quitting the owned looper discards all of its pending messages, so the tasks
                // need no one-by-one removal.
                sInstance.mHandlerThread.quit();
                sInstance.mHandlerThread = null;
                sInstance.mHandler = null;
            } else {
                // An external looper cannot be quit here, so each stat's three tasks are removed
                // from its queue one by one. The values are copied before clear() so the loop
                // still has them.
                Collection<StatRunnables> aliveRunnables = new ArrayList<>(sInstance.mStat2Runables.values());
                sInstance.mStat2Runables.clear();

                for (StatRunnables runnable : aliveRunnables) {
                    sInstance.mHandler.removeCallbacks(runnable.logFlushRunnable);
                    sInstance.mHandler.removeCallbacks(runnable.highPrioritySendRunnable);
                    sInstance.mHandler.removeCallbacks(runnable.lowPrioritySendRunnable);
                }

                sInstance.mHandler = null;
            }

            sInstance = null;
        }
    }

    /**
     * 终止指定的日志统计对象的定时任务。
     *
     * @param stat 日志统计对象
     */
    public synchronized static void unregisterStat(AbstractStat stat) {
        try {
            StatRunnables statRunable = checkParamValid(stat);
            // Removing the entry first means a run already under way ends its chain at its next
            // hasStat check, even if it reposts itself after the removals below.
            sInstance.mStat2Runables.remove(stat);
            sInstance.mHandler.removeCallbacks(statRunable.logFlushRunnable);
            sInstance.mHandler.removeCallbacks(statRunable.highPrioritySendRunnable);
            sInstance.mHandler.removeCallbacks(statRunable.lowPrioritySendRunnable);
        } catch (IllegalArgumentException e) {
            L.warn(e.getMessage());
        }

    }

    /**
     * 外部请使用{@link com.r2.diablo.arch.component.aclog.StatService#startStat(Context)}。
     * looper为null时使用内部创建的HandlerThread。
     */
    public static synchronized void startStat(Context context, Looper looper) {
        // Later calls are ignored while an instance exists, so their looper has no effect. The
        // context is not kept.
        if (sInstance == null) {
            sInstance = new StatService(context, looper);
        }
    }

    /**
     * Values are milliseconds for postDelayed; a null stat or a smaller value gives the 30000
     * minimum.
     */
    private static int getHighPrioritySendInterval(AbstractStat stat) {
        if (stat == null) {
            return 30000;
        }

        return Math.max(stat.highPrioritySendInterval(), 30000);
    }

    /**
     * For example, a stat value of 3000 becomes 10000, and 15000 stays 15000.
     */
    private static int getLogFlushInterval(AbstractStat stat) {
        if (stat == null) {
            return 10000;
        }

        return Math.max(stat.logFlushInterval(), 10000);
    }

    /**
     * The largest minimum of the three: low-priority sends are spaced at least 120000 ms apart.
     */
    private static int getLowPrioritySendInterval(AbstractStat stat) {
        if (stat == null) {
            return 120000;
        }

        return Math.max(stat.lowPrioritySendInterval(), 120000);
    }

    /**
     * @return true 表示存在，false 表示不存在
     */
    private static synchronized boolean hasStat(final AbstractStat stat) {
        // The answer decides whether a task does its work and reposts itself.
        return sInstance.mStat2Runables.containsKey(stat);
    }

    /**
     * Runs runImpl with a flag that isRunningPriorityStat reads from other threads.
     */
    public abstract static class StatRunnable implements Runnable {

        /**
         * volatile so a thread calling isRunningPriorityStat sees the Handler thread's writes.
         */
        volatile boolean isRunning = false;

        StatRunnable() {}

        @Override
        public void run() {
            isRunning = true;
            try {
                runImpl();
            } catch (Exception e) {
                L.error(e);
            } finally {
                // Cleared even when runImpl throws, so the flag cannot stay true after a failed
                // run.
                isRunning = false;
            }
        }

        protected abstract void runImpl();
    }

    /**
     * 统计Runnable集合
     *
     *
     */
    static class StatRunnables {
        /**
         * 定时flush日志
         */
        StatRunnable logFlushRunnable;

        /**
         * 发送高优先级数据
         */
        StatRunnable highPrioritySendRunnable;

        /**
         * 发送低优先级数据
         */
        StatRunnable lowPrioritySendRunnable;

        public StatRunnables(StatRunnable logFlushRunnable, StatRunnable highPrioritySendRunnable,
                             StatRunnable lowPrioritySendRunnable) {
            this.logFlushRunnable = logFlushRunnable;
            this.highPrioritySendRunnable = highPrioritySendRunnable;
            this.lowPrioritySendRunnable = lowPrioritySendRunnable;
        }
    }
}
