package threading;

/** Main-thread and background work; see {@link executor.ThreadUtils}. */
public class ThreadUtils extends executor.ThreadUtils {

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runAsync(Runnable task) {
        runOnBackground(task);
    }

    /**
     * Queues the task on the main thread: its caller, MainHostActivity, runs fragment transactions
     * in it once the current step is done.
     */
    public static void execute(Runnable task) {
        post(task);
    }

    public static void remove(Runnable task) {
        removeTask(task);
    }
}
