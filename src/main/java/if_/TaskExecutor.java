package if_;

import java.util.concurrent.Executor;

import app.executor.ExecutorFactory;
import app.executor.TaskExecutor2;

/** Background work on the app's shared pool; see {@link TaskExecutor2}. */
public class TaskExecutor {

    private TaskExecutor() {
    }

    /**
     * The shared background pool.
     */
    public static Executor e() {
        return ExecutorFactory.getSharedPool();
    }

    /**
     * Runs the task in the background after delayMillis.
     */
    public static void i(long delayMillis, Runnable task) {
        TaskExecutor2.schedule(delayMillis, task);
    }
}
