/*
 * Creates one shared instance at class load holding a background ExecutorService and a lightweight
 * Executor, both from ExecutorFactory, plus an executor running work on the calling thread. Static
 * getters return these shared objects; the background getter is package-private, so only code in
 * this package reaches it.
 */
package app.tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import internal.ExecutorFactory;

/**
 * Holds the shared Executors used by Tasks.
 */
public final class Executors2 {
    private static final Executors2 instance = new Executors2();

    private final ExecutorService backgroundExecutor;
    private final Executor directExecutor;
    private final Executor lightweightExecutor;

    private Executors2() {
        backgroundExecutor = ExecutorFactory.backgroundExecutor();
        directExecutor = new DirectExecutor();
        lightweightExecutor = ExecutorFactory.lightweightExecutor();
    }

    static ExecutorService getBackgroundExecutor() {
        return instance.backgroundExecutor;
    }

    public static Executor getLightweightExecutor() {
        return instance.lightweightExecutor;
    }

    /**
     * Runs each Runnable synchronously before execute returns, so exceptions it throws reach the
     * caller directly.
     */
    static final class DirectExecutor implements Executor {
        DirectExecutor() {
            super();
        }

        @Override
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
