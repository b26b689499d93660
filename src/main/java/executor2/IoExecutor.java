/*
 * Process-wide executor for blocking work that hands each task straight to a thread, reusing an
 * idle one or starting a new one, with no queue and no upper limit on thread count.
 */
package executor2;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IoExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private IoExecutor() {
        // With zero core threads and a 60 second keep-alive, every thread exits after a minute
        // idle.
        executor = new ThreadPoolExecutor(
                0,
                Integer.MAX_VALUE,
                60,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactoryBuilder().setNameFormat("io-pool-%d").build());
    }

    public static IoExecutor getInstance() {
        return IoExecutorHolder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class IoExecutorHolder {
        private static IoExecutor instance = new IoExecutor();
    }
}
