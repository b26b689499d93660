/*
 * Collects optional thread settings and turns them into a ThreadFactory that wraps another
 * factory, then names and adjusts each thread it creates. build copies the builder's current
 * values into the new factory, so later setter calls don't change factories already built.
 * Settings left null keep what the backing factory gave, and the backing factory defaults to
 * Executors.defaultThreadFactory.
 */
package executor2;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {
    private String name = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory threadFactory = null;

    private static ThreadFactory createThreadFactory(final ThreadFactoryBuilder builder) {
        final String nameFormat = builder.name;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler =
                builder.uncaughtExceptionHandler;
        final ThreadFactory backingThreadFactory =
                (builder.threadFactory != null) ? builder.threadFactory : Executors.defaultThreadFactory();
        // One counter per built factory, so names restart at zero for each: the format io-pool-%d
        // yields io-pool-0, then io-pool-1, and so on.
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = backingThreadFactory.newThread(runnable);
                if (nameFormat != null) {
                    thread.setName(String.format(nameFormat, count.getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    thread.setPriority(priority);
                }
                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
    }

    /**
     * The value is not checked here; an out-of-range priority makes Thread.setPriority throw
     * later, when the factory creates a thread.
     */
    public ThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        String.format(nameFormat, 0); // fail fast if the format is bad or null
        this.name = nameFormat;
        return this;
    }

    public ThreadFactory build() {
        return createThreadFactory(this);
    }
}
