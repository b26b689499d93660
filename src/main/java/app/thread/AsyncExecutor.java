/*
 * Runs tasks on the pool from ExecutorFactory.getExecutor, fetching it lazily on the first execute
 * and caching it in a static field.
 */
package app.thread;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.concurrent.ExecutorService;

public class AsyncExecutor {
    private static transient ISurgeon $surgeonFlag;

    private static ExecutorService executor;

    /**
     * The class-level lock makes concurrent first calls fetch the pool once; later calls find the
     * field set and return.
     */
    private static synchronized void initExecutor() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1629575396")) {
            surgeon.surgeon$dispatch("1629575396", new Object[0]);
            return;
        }
        if (executor == null) {
            executor = ExecutorFactory.getExecutor();
        }
    }

    public static void execute(Runnable task) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "-1022094093")) {
            surgeon.surgeon$dispatch("-1022094093", new Object[]{task});
            return;
        }
        // This must run before execute, because executor stays null until initExecutor has assigned
        // it.
        initExecutor();
        executor.execute(task);
    }
}
