package internal;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import executor2.SingleExecutor;

/**
 * The executors that tasks run on: the app's shared background pool, and one thread that runs
 * short continuations in order.
 */
public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ExecutorService backgroundExecutor() {
        return app.executor.ExecutorFactory.getSharedPool();
    }

    public static Executor lightweightExecutor() {
        return SingleExecutor.getInstance();
    }
}
