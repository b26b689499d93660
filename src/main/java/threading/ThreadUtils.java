package threading;

/** Main-thread and background work; see {@link executor.ThreadUtils}. */
public class ThreadUtils extends executor.ThreadUtils {

    public static void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public static void runAsync(Runnable task) {
        execute(task);
    }

    public static void remove(Runnable task) {
        removeTask(task);
    }
}
