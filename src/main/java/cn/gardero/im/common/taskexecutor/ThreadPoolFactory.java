/*
 * Builds the executors that TaskExecutor hands out: one lazily created global pool sized from the
 * processor count, and any number of independent single-thread pools. Both kinds get their threads
 * from the nested ThreadFactory. It names each thread by pool id, per-pool index and a
 * process-wide count, and makes every thread non-daemon with normal priority.
 */
package cn.gardero.im.common.taskexecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolFactory {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * Example: with 4 processors the core size is 5 and the maximum is 9. Because the work queue
     * is unbounded, ThreadPoolExecutor only adds threads past the core size when an offer fails,
     * so the pool stays at 5 threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * In seconds; it applies only to threads above the core size.
     */
    private static final int KEEP_ALIVE = 1;
    /**
     * Only the global pool uses this queue; getGlobalThreadPool builds that pool again only after
     * it was shut down.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>();

    private static ExecutorService sThreadPoolExecutor;

    /**
     * Synchronized so that concurrent first callers all get the same pool. A pool that was shut
     * down (TaskExecutor.shutdown) is replaced by a new one.
     */
    public synchronized static ExecutorService getGlobalThreadPool() {
        if (sThreadPoolExecutor == null || sThreadPoolExecutor.isShutdown()) {
            sThreadPoolExecutor = newThreadPoolExecutor();
        }
        return sThreadPoolExecutor;
    }

    public static class ThreadFactory implements java.util.concurrent.ThreadFactory {

        /**
         * 线程池创建线程集合时，线程的分组
         */
        private final ThreadGroup group;

        /**
         * 线程前缀
         */
        private final String namePrefix;

        /**
         * Static, so shared by all factories: each new factory takes the next pool id, and every
         * thread from any factory takes the next total count.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private static final AtomicInteger totalThreadNumber = new AtomicInteger(1);
        /**
         * 单个线程池的线程数，例如 pool-id-${poolNumber}-thread-id-${threadNumber}，从1开始
         */
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        ThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // Example: the first factory built gets "pool-id-1", and its second thread is named
            // "pool-id-1-thread-id-2-total-thread-num-" followed by the process-wide count.
            namePrefix = "pool-id-" + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            // A stack size of 0 lets the JVM use its default.
            Thread t = new Thread(group, r,
                    namePrefix + "-thread-id-" + threadNumber.getAndIncrement()
                            + "-total-thread-num-" + totalThreadNumber.getAndIncrement(),
                    0);
            // 是否是daemon判断，设置为非daemon
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            // 优先级
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

    ThreadPoolFactory() {
    }

    static ExecutorService newSingleThreadPoolExecutor() {
        // 单线程池的TPE
        return new ThreadPoolExecutor(1,
                1,
                0L,
                TimeUnit.MICROSECONDS,
                new LinkedBlockingQueue(),
                new ThreadFactory(),
                new ThreadPoolExecutor.AbortPolicy());
    }

    private static ExecutorService newThreadPoolExecutor() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                sPoolWorkQueue,
                new ThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }
}
