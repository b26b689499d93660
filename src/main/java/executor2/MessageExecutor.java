/*
 * Process-wide serial executor: one max-priority thread runs tasks one at a time in submission
 * order, and an unbounded queue holds the rest, so execute never blocks or rejects while the pool
 * runs.
 */
package executor2;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageExecutor implements Executor {
    private final ThreadPoolExecutor executor;

    private MessageExecutor() {
        executor = new ThreadPoolExecutor(
                1,
                1,
                0L,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder().setPriority(Thread.MAX_PRIORITY).setNameFormat("message-pool-%d").build());
    }

    public static MessageExecutor getInstance() {
        return MessageExecutorHolder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Initialized on the first getInstance call; class initialization runs once, so every caller
     * shares one instance.
     */
    private static class MessageExecutorHolder {
        private static MessageExecutor instance = new MessageExecutor();
    }
}
