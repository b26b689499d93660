/*
 * Builds one shared ThreadPoolExecutor on the first request and hands back that same instance
 * afterwards, sizing it from the processor count and naming its threads through
 * NamedThreadFactory. getExecutor is synchronized so that concurrent first calls create only one
 * pool.
 */
package app.thread;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ExecutorFactory {
    private static transient ISurgeon $surgeonFlag;

    private static ExecutorService sharedPool;
    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 processors, corePoolSize is 5 and maximumPoolSize is 9.
     */
    private static final int corePoolSize = processorCount + 1;
    private static final int maximumPoolSize = processorCount * 2 + 1;
    /**
     * Created without a capacity, so it holds up to Integer.MAX_VALUE tasks; tasks wait here once
     * all core threads are busy.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    public static synchronized ExecutorService getExecutor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "755490945")) {
            return (ExecutorService) surgeon.surgeon$dispatch("755490945", new Object[0]);
        }
        if (sharedPool == null) {
            sharedPool = createExecutor();
        }
        return sharedPool;
    }

    private static ExecutorService createExecutor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "479243451")) {
            return (ExecutorService) surgeon.surgeon$dispatch("479243451", new Object[0]);
        }

        // Threads above the core count end after one idle second; when the pool rejects a task,
        // DiscardOldestPolicy drops the task that has waited longest in the queue and retries the
        // new one.
        return new ThreadPoolExecutor(corePoolSize,
                maximumPoolSize,
                1,
                TimeUnit.SECONDS,
                workQueue,
                new NamedThreadFactory(),
                new ThreadPoolExecutor.DiscardOldestPolicy());
    }

    /**
     * 命名线程工厂，实现标准的线程工厂接口
     */
    public static class NamedThreadFactory implements ThreadFactory {
        private static transient ISurgeon $surgeonFlag;

        /**
         * Shared by all factory instances: each new factory takes the next poolNumber as its
         * prefix, pool-id-1 then pool-id-2, while totalThreadCounter counts threads across every
         * factory.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private static final AtomicInteger totalThreadCounter = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadIdCounter = new AtomicInteger(1);
        private final String namePrefix;

        NamedThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's group when one is installed, otherwise the group
            // of the thread that builds the factory.
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            namePrefix = "pool-id-"
                    + poolNumber.getAndIncrement();
        }

        @Override
        public Thread newThread(Runnable r) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "-939665058")) {
                return (Thread) surgeon.surgeon$dispatch("-939665058", new Object[]{this, r});
            }
            // The first thread of the first factory is named
            // pool-id-1-thread-id-1-total-thread-num-1; a stack size of 0 leaves the size to the
            // JVM.
            Thread t = new Thread(group, r,
                    namePrefix + "-thread-id-" + threadIdCounter.getAndIncrement()
                            + "-total-thread-num-" + totalThreadCounter.getAndIncrement(),
                    0L);
            // New threads inherit daemon status and priority from the creating thread, so both are
            // reset to non-daemon and normal priority.
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }
}
