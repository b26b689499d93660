package executor;

/**
 * Hands tasks to the main thread; see {@link ThreadUtils}.
 */
public class MainThreadExecutor {

    protected MainThreadExecutor() {
    }

    /**
     * Queues the task on the main thread, also when called there.
     */
    public static void post(Runnable task) {
        ThreadUtils.post(task);
    }

    public static void execute(Runnable task) {
        ThreadUtils.post(task);
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable task) {
        ThreadUtils.runOnUiThread(task);
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        ThreadUtils.postDelayed(delayMillis, task);
    }
}
