package thread;

/** Main-thread and background work; see {@link executor.ThreadUtils}. */
public class ThreadUtils extends executor.ThreadUtils {

    public static void postToMainThread(Runnable task) {
        post(task);
    }

    public static void executeInBackground(Runnable task) {
        execute(task);
    }
}
