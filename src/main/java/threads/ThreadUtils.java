package threads;

import java.util.concurrent.ExecutorService;

import app.executor.ExecutorFactory;

/** Main-thread and background work; see {@link executor.ThreadUtils}. */
public class ThreadUtils extends executor.ThreadUtils {

    public static void runOnUi(Runnable task) {
        runOnUiThread(task);
    }

    public static void runOnUiDelayed(long delayMillis, Runnable task) {
        postDelayed(delayMillis, task);
    }

    public static void remove(Runnable task) {
        removeTask(task);
    }

    /**
     * The shared background pool that {@link #execute} uses.
     */
    public static ExecutorService getExecutor() {
        return ExecutorFactory.getSharedPool();
    }
}
