/*
 * Provides three lazily created, process-wide thread pools: a default pool, a request pool and an
 * array of callback pools. Each getter creates its pool once, using double-checked locking on the
 * class over a volatile field. The setters replace a pool before or after that first call, but
 * ignore null or empty arguments. The submit methods route a task through the matching getter and
 * return null, only logging, if the pool is missing or rejects the task. Every pool built here
 * names its threads and runs them at background priority through MagaSDKThreadFactory.
 */
package com.r2.diablo.arch.component.maso.core.util;

import android.os.Process;

import com.r2.diablo.arch.component.maso.core.log.MagaSdkLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * maga的线程池工厂类
 * <p>
 * 其中做了一个处理，当线程超过60秒没有任务的话，会被回收掉(包括核心线程数也会被回收).
 */
public class MagaSDKThreadPoolExecutorFactory {
    // 线程池用到的优先级
    private static int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    // 默认使用的线程池
    private static volatile ThreadPoolExecutor defaultExecutor;
    // 请求专用线程池
    private static volatile ThreadPoolExecutor requestExecutor;
    // 回调专用线程池(有两个固定的线程)
    private static volatile ExecutorService[] callbackExecutors;

    // 创建线程池
    public static ThreadPoolExecutor createExecutor(int coreThreadnum, int maxThreadnum, int allowCoreThreadTimeoutSeconds,
                                                    final int maxQueueSize, final ThreadFactory threadGroupFactory) {
        final LinkedBlockingQueue<Runnable> queue;
        // When maxQueueSize is zero or negative, the queue is unbounded. A ThreadPoolExecutor only
        // starts threads beyond the core count once the queue is full, so pools with an unbounded
        // queue never grow past coreThreadnum.
        if (maxQueueSize > 0) {
            // 有界队列
            queue = new LinkedBlockingQueue<Runnable>(maxQueueSize);
        } else {
            queue = new LinkedBlockingQueue<Runnable>();
        }
        ThreadPoolExecutor exec = new ThreadPoolExecutor(coreThreadnum, maxThreadnum,
                allowCoreThreadTimeoutSeconds, TimeUnit.SECONDS, queue, threadGroupFactory);
        // allowCoreThreadTimeOut(true) throws IllegalArgumentException when the keep-alive time is
        // zero. The guard avoids that, and idle core threads are reclaimed only when a positive
        // timeout was given.
        if (allowCoreThreadTimeoutSeconds > 0) {
            exec.allowCoreThreadTimeOut(true);
        }
        return exec;
    }

    /**
     * 获取回调的线程池
     *
     * @return ExecutorService
     */
    public static ExecutorService[] getCallbackExecutorServices() {
        if (callbackExecutors == null) {
            synchronized (MagaSDKThreadPoolExecutorFactory.class) {
                if (callbackExecutors == null) {
                    // There are exactly two callback executors, each with one thread and an
                    // unbounded queue. The loop fills indexes 1 and then 0, naming them
                    // "CallbackPool1" and "CallbackPool0".
                    int cpu_count = 2;
                    callbackExecutors = new ExecutorService[cpu_count];
                    for (; cpu_count-- > 0; ) {
                        callbackExecutors[cpu_count] = createExecutor(1, 1,
                                60, 0, new MagaSDKThreadFactory(threadPriority, "CallbackPool" + cpu_count));
                    }
                }
            }
        }
        return callbackExecutors;
    }

    // 创建默认线程池
    public static ThreadPoolExecutor getDefaultThreadPoolExecutor() {
        if (defaultExecutor == null) {
            synchronized (MagaSDKThreadPoolExecutorFactory.class) {
                if (defaultExecutor == null) {
                    // The default pool has 3 threads and a queue of 128. Once 3 tasks are running
                    // and 128 are waiting, the next submit is rejected, and submit returns null.
                    defaultExecutor = createExecutor(3, 3,
                            60, 128, new MagaSDKThreadFactory(threadPriority));
                }
            }
        }
        return defaultExecutor;
    }

    /**
     * 获取请求的线程池
     *
     * @return 请求线程池
     */
    public static ThreadPoolExecutor getRequestThreadPoolExecutor() {
        if (requestExecutor == null) {
            synchronized (MagaSDKThreadPoolExecutorFactory.class) {
                if (requestExecutor == null) {
                    // The request pool has 4 threads and an unbounded queue, so its submissions
                    // are not rejected for lack of space.
                    requestExecutor = createExecutor(4, 4,
                            60, 0, new MagaSDKThreadFactory(threadPriority, "RequestPool"));
                }
            }
        }
        return requestExecutor;
    }

    // 自定义默认线程池
    public static void setDefaultThreadPoolExecutor(ThreadPoolExecutor executor) {
        if (executor != null) {
            defaultExecutor = executor;
        }
    }

    // 自定义请求线程池
    public static void setRequestThreadPoolExecutor(ThreadPoolExecutor executor) {
        if (executor != null) {
            requestExecutor = executor;
        }
    }

    /**
     * 自定义callback线程池
     *
     * @param executors 自定义的线程池
     */
    public static void setCallbackExecutorServices(ExecutorService[] executors) {
        if (executors != null && executors.length > 0) {
            // The array replaces the built-in callback pools entirely, so its length becomes the
            // modulus used by submitCallbackTask.
            callbackExecutors = executors;
        }
    }

    /**
     * 提交任务到默认的线程池
     *
     * @param cmd runnable
     * @return Future
     */
    public static Future<?> submit(Runnable cmd) {
        Future<?> future = null;
        try {
            // 提交到默认线程池
            future = getDefaultThreadPoolExecutor().submit(cmd);
        } catch (Throwable e) {
            MagaSdkLog.d("magasdk.magaSDKThreadPoolExecutorFactory", "[submit]submit runnable to Maga Default ThreadPool error ---" + e
                    .toString());
        }
        return future;
    }

    /**
     * 提交任务到回调线程池
     *
     * @param runnable 要提交的任务
     * @param num      基准值 使用该值 %线程个数 求余得到实际使用的线程池的引用
     * @return Future
     */
    public static Future<?> submitCallbackTask(int num, Runnable runnable) {
        Future<?> future = null;
        try {
            // 按基准值对线程池个数取余选择线程池
            int index = Math.abs(num % (getCallbackExecutorServices().length));
            future = getCallbackExecutorServices()[index].submit(runnable);
        } catch (Throwable e) {
            MagaSdkLog.d("magasdk.magaSDKThreadPoolExecutorFactory", "[submitCallbackTask]submit runnable to " +
                    "Maga Callback ThreadPool error ---" + e.toString());
        }
        return future;
    }

    /**
     * 任务提交到请求线程池
     *
     * @param runnable 要提交的任务
     * @return Future
     */
    public static Future<?> submitRequestTask(Runnable runnable) {
        Future<?> future = null;
        try {
            future = getRequestThreadPoolExecutor().submit(runnable);
        } catch (Throwable e) {
            MagaSdkLog.d("magasdk.magaSDKThreadPoolExecutorFactory", "[submitRequestTask]submit runnable to Maga " +
                    "Request ThreadPool error ---" + e.toString());
        }
        return future;
    }

    public static class MagaSDKThreadFactory implements ThreadFactory {

        private int priority = Process.THREAD_PRIORITY_BACKGROUND;

        /**
         * The counter belongs to each factory instance, so thread numbers start at 0 separately
         * for every pool.
         */
        private final AtomicInteger threadIndex = new AtomicInteger();

        private String poolName = "";

        public MagaSDKThreadFactory(int priority) {
            this.priority = priority;
        }

        public MagaSDKThreadFactory(int priority, String poolName) {
            this.priority = priority;
            this.poolName = poolName;
        }

        @Override
        public Thread newThread(final Runnable r) {
            StringBuilder tname = new StringBuilder(32);
            tname.append("magasdk ");
            if (StringUtils.isNotEmpty(poolName)) {
                tname.append(poolName).append(" ");
            } else {
                tname.append("DefaultPool ");
            }
            // Produces names such as "magasdk RequestPool Thread:0", or "magasdk DefaultPool
            // Thread:2" when no pool name was given.
            tname.append("Thread:").append(threadIndex.getAndIncrement());
            Thread tr = new Thread(r, tname.toString()) {
                @Override
                public void run() {
                    // Process.setThreadPriority with one argument changes the priority of the
                    // calling thread. It therefore has to run inside the new thread's run method
                    // rather than in newThread, which runs on the caller's thread.
                    Process.setThreadPriority(priority);
                    super.run();
                }
            };
            return tr;
        }
    }

}
