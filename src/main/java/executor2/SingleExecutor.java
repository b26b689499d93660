/*
 * Process-wide serial executor like the message pool but at default priority: a single thread
 * drains an unbounded queue in submission order.
 */
package executor2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private SingleExecutor() {
        // Core and max size of 1 keep the one thread alive for good; tasks submitted while it is
        // busy wait in the queue.
        executor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat("single-pool-%d").build());
    }

    public static SingleExecutor getInstance() {
        return SingleExecutorHolder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class SingleExecutorHolder {
        private static SingleExecutor instance = new SingleExecutor();
    }
}
