package ni;

/** Main-thread and background work; see {@link executor.ThreadUtils}. */
public class ThreadUtils extends executor.ThreadUtils {

    public static void removeCallbacks(Runnable task) {
        removeTask(task);
    }

    public static void runOnWorkThread(Runnable task) {
        execute(task);
    }
}
