/*
 * Static entry point to three lazily built executors: a main-looper Handler for UI-thread work,
 * the shared global pool from ThreadPoolFactory, and a two-thread scheduled pool for delayed
 * background work. Each ensure method is synchronized, so concurrent first callers get the same
 * instance. shutdown stops both pools and nulls their fields, and the next call through an ensure
 * method builds fresh ones.
 */
package cn.gardero.im.common.taskexecutor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行模块。
 *
 * 可以在任意线程上调用，而不用再关心线程策略。
 */
public class TaskExecutor {
    private static Handler sMainHandler;
    private static ExecutorService sThreadPoolExecutor;
    private static ScheduledThreadPoolExecutor sScheduledThreadPoolExecutor;

    private static synchronized void ensureMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static synchronized void ensureScheduledThreadPoolExecutor() {
        if (sScheduledThreadPoolExecutor == null) {
            // Two core threads serve every scheduleTask delay, which is given in milliseconds.
            sScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(2);
        }
    }

    private static synchronized void ensureThreadPoolExecutor() {
        if (sThreadPoolExecutor == null) {
            sThreadPoolExecutor = ThreadPoolFactory.getGlobalThreadPool();
        }
    }

    public static void executeTask(Runnable runnable) {
        ensureThreadPoolExecutor();
        // submit wraps the runnable in a Future that is dropped here, so an exception it throws is
        // kept in that Future instead of reaching the pool thread.
        sThreadPoolExecutor.submit(runnable);
    }

    public static boolean removeScheduleTask(Runnable runnable) {
        ensureScheduledThreadPoolExecutor();
        return sScheduledThreadPoolExecutor.remove(runnable);
    }

    public static void removeTaskOnUiThread(Runnable runnable) {
        ensureMainHandler();
        sMainHandler.removeCallbacks(runnable);
    }

    public static void runTaskOnUiThread(Runnable runnable) {
        ensureMainHandler();
        sMainHandler.post(runnable);
    }

    public static ScheduledFuture<?> scheduleTask(long delay, java.lang.Runnable runnable) {
        ensureScheduledThreadPoolExecutor();
        return sScheduledThreadPoolExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void scheduleTaskOnUiThread(long delay, java.lang.Runnable runnable) {
        ensureMainHandler();
        sMainHandler.postDelayed(runnable, delay);
    }

    public static void shutdown() {
        // The Handler needs no shutdown and is kept; the global pool is rebuilt by the factory on
        // the next call because it reports isShutdown.
        if (sThreadPoolExecutor != null) {
            sThreadPoolExecutor.shutdown();
            sThreadPoolExecutor = null;
        }
        if (sScheduledThreadPoolExecutor != null) {
            sScheduledThreadPoolExecutor.shutdown();
            sScheduledThreadPoolExecutor = null;
        }
    }

    public static <T> Future<T> submitTask(Callable<T> callable) {
        ensureThreadPoolExecutor();
        return sThreadPoolExecutor.submit(callable);
    }

    public static <T> FutureTask<T> submitTask(Runnable runnable) {
        ensureThreadPoolExecutor();
        // The cast holds because ThreadPoolExecutor's submit returns the FutureTask built by
        // newTaskFor.
        return (FutureTask<T>) sThreadPoolExecutor.submit(runnable);
    }

    public static ExecutorService getExecutor() {
        // Reads the factory instead of sThreadPoolExecutor, so it works before any ensure call.
        return ThreadPoolFactory.getGlobalThreadPool();
    }

    public static ExecutorService newSingleExecutor() {
        // Each call builds a new pool that is not kept here, so shutdown does not stop it.
        return ThreadPoolFactory.newSingleThreadPoolExecutor();
    }
}
