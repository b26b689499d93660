/*
 * Aliases of inherited main-thread calls: postOnUi always queues the task, while executeOnUi and
 * doOnMain run it at once when already on the main thread.
 */
package executor;

/** Main-thread work; see {@link ThreadUtils}. */
public class TaskExecutor extends ThreadUtils {

    public static void postOnUi(Runnable task) {
        post(task);
    }

    public static void executeOnUi(Runnable task) {
        runOnUiThread(task);
    }

    public static void doOnMain(Runnable task) {
        runOnUiThread(task);
    }
}
