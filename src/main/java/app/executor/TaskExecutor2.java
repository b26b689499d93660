/*
 * Static entry point for background work. execute sends tasks to the shared pool. schedule delays
 * tasks on a two-thread scheduler and records each returned future under its runnable, so
 * removeScheduled can later cancel the task by passing the same runnable.
 */
package app.executor;

import android.os.Handler;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器
 */
public class TaskExecutor2 {

    private static ExecutorService executor = ExecutorFactory.getSharedPool();

    private static ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(2);

    /**
     * Weak keys let an entry drop out once its runnable is no longer reachable elsewhere.
     * Scheduling the same runnable again replaces the stored future, so only the latest scheduling
     * can be cancelled.
     */
    private static final Map<Runnable, ScheduledFuture<?>> scheduledTasks =
            Collections.synchronizedMap(new WeakHashMap<Runnable, ScheduledFuture<?>>());

    private static Handler mainHandler = null;

    /**
     * Both fields are set when the class loads. These lazy checks only create an object when a
     * field is null.
     */
    private static synchronized void initScheduler() {
        if (null == scheduledExecutor) {
            scheduledExecutor = new ScheduledThreadPoolExecutor(2);
        }
    }

    private static synchronized void initExecutor() {
        if (null == executor) {
            executor = ExecutorFactory.getSharedPool();
        }
    }

    public static void execute(Runnable r) {
        initExecutor();
        executor.execute(r);
    }

    public static ScheduledFuture<?> schedule(long delay, Runnable r) {
        initScheduler();
        ScheduledFuture<?> future = scheduledExecutor.schedule(r, delay, TimeUnit.MILLISECONDS);
        scheduledTasks.put(r, future);
        return future;
    }

    /**
     * Each call creates a separate single-thread executor, so two callers do not share ordering.
     */
    public static Executor getSerialExecutor() {
        return ExecutorFactory.newSerialExecutor();
    }

    public static boolean removeScheduled(Runnable r) {
        boolean success = false;
        if (scheduledExecutor != null) {
            ScheduledFuture<?> future = scheduledTasks.remove(r);
            if (future != null) {
                // cancel(false) leaves a running task alone and returns false if the task already
                // finished. The cast in the next line removes the cancelled task from the
                // scheduler's queue.
                success = future.cancel(false);
                scheduledExecutor.remove((Runnable) future);
            }
        }
        return success;
    }

}
