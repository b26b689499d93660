package threads;

import java.util.concurrent.ScheduledExecutorService;

import executor.DAGExecutors;

/** Named thread pools of the launch scheduler; see {@link DAGExecutors}. */
public final class ThreadPools {

    private ThreadPools() {
    }

    /**
     * A pool with one thread per processor, whose idle threads exit after 5 s.
     */
    public static ScheduledExecutorService create(String name) {
        return DAGExecutors.create(name, 1, Runtime.getRuntime().availableProcessors(), 5);
    }
}
