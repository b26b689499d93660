/*
 * Builds the app's thread pools: one shared pool created lazily on first request and reused after
 * that, and a new single-thread executor on each serial request. Both kinds get their threads from
 * PoolThreadFactory, which makes every thread non-daemon with normal priority and numbers it both
 * within its factory and across all factories.
 */
package app.executor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {

    private static volatile ExecutorService sharedPool = null;

    public static ExecutorService getSharedPool() {
        // Double-checked locking. The field is volatile, so a thread that skips the lock still
        // sees a fully built pool. The second check inside the lock stops two racing callers from
        // each creating a pool.
        if (null == sharedPool) {
            synchronized (ExecutorFactory.class) {
                if (null == sharedPool) {
                    sharedPool = createPool();
                }
            }
        }
        return sharedPool;
    }

    ExecutorFactory() {
    }

    /**
     * Returns a new executor on every call, so each caller gets its own thread. One thread and a
     * FIFO queue make tasks run one at a time, in the order they were submitted.
     */
    static ExecutorService newSerialExecutor() {
        return new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MICROSECONDS, new LinkedBlockingQueue<Runnable>(),
                new PoolThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    /**
     * With 4 available processors, the core size is 5 and the maximum size is 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    /**
     * This static queue is handed only to the pool that createPool builds. createPool runs once,
     * under getSharedPool's lock.
     */
    private static final BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<>();

    private static ExecutorService createPool() {
        return new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                1L, TimeUnit.SECONDS, taskQueue, new PoolThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    public static class PoolThreadFactory implements ThreadFactory {

        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private static final AtomicInteger TOTAL_THREAD_NUMBER = new AtomicInteger(1);

        private final ThreadGroup group;

        private final AtomicInteger threadNumber = new AtomicInteger(1);

        private final String namePrefix;

        PoolThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, and otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            // POOL_NUMBER counts factories. Each pool therefore gets its own prefix, such as
            // "pool-id-2" for the second factory created.
            namePrefix = "pool-id-" + POOL_NUMBER.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(group, r, namePrefix + "-thread-id-"
                    + threadNumber.getAndIncrement() + "-total-thread-num-"
                    + TOTAL_THREAD_NUMBER.getAndIncrement(), 0);
            // A new Thread takes its daemon flag and priority from the thread that creates it.
            // Resetting both keeps pool threads the same whichever thread triggers their creation.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    }

}
