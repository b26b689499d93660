package executor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The launch scheduler's thread pools, kept by name so that a pool made once can be found again
 * with {@link #get}.
 */
public final class DAGExecutors {

    private static final Map<String, ScheduledThreadPoolExecutor> POOLS = new ConcurrentHashMap<>();

    private DAGExecutors() {
    }

    /**
     * A pool of up to max(coreSize, maxSize) threads named "name-1", "name-2" ...; threads idle for
     * keepAliveSeconds exit. It replaces an earlier pool of the same name in the lookup.
     */
    public static ScheduledExecutorService create(String name, int coreSize, int maxSize, long keepAliveSeconds) {
        return createSync(name, coreSize, maxSize, keepAliveSeconds, null);
    }

    /**
     * Like {@link #create}; a task that the pool refuses (after shutdown) goes to the handler, or
     * runs on the caller's thread when the handler is null.
     */
    public static ScheduledExecutorService createSync(String name, int coreSize, int maxSize,
                                                      long keepAliveSeconds, RejectedExecutionHandler handler) {
        ScheduledThreadPoolExecutor pool = new ScheduledThreadPoolExecutor(Math.max(1, Math.max(coreSize, maxSize)),
                namedThreads(name), handler != null ? handler : new ThreadPoolExecutor.CallerRunsPolicy());
        if (keepAliveSeconds > 0) {
            pool.setKeepAliveTime(keepAliveSeconds, TimeUnit.SECONDS);
            pool.allowCoreThreadTimeOut(true);
        }
        POOLS.put(name, pool);
        return pool;
    }

    /**
     * The pool last made under the name, or null.
     */
    public static ScheduledExecutorService get(String name) {
        return POOLS.get(name);
    }

    static ThreadFactory namedThreads(final String name) {
        final AtomicInteger count = new AtomicInteger(1);
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name + "-" + count.getAndIncrement());
            }
        };
    }
}
