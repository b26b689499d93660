package executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledFuture;

import app.executor.TaskExecutor2;

/**
 * Runs work on the main thread (through a Handler on the main Looper) or in the background
 * (on the app's shared pool, {@link TaskExecutor2}).
 */
public class ThreadUtils {

    private static Handler mainHandler;

    protected ThreadUtils() {
    }

    protected static synchronized Handler mainHandler() {
        // made again if the main Looper was replaced (as between Robolectric tests)
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler().post(task);
        }
    }

    public static void runOnMain(Runnable task) {
        runOnUiThread(task);
    }

    /**
     * Queues the task on the main thread, to run after what is queued there now.
     */
    public static void post(Runnable task) {
        mainHandler().post(task);
    }

    public static void postOnUiThread(Runnable task) {
        mainHandler().post(task);
    }

    public static void postDelayed(long delayMillis, Runnable task) {
        mainHandler().postDelayed(task, delayMillis);
    }

    /**
     * Drops the task from the main thread's queue if it has not run yet.
     */
    public static void removeTask(Runnable task) {
        mainHandler().removeCallbacks(task);
    }

    public static void execute(Runnable task) {
        TaskExecutor2.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        TaskExecutor2.execute(task);
    }

    public static void runInBackground(Runnable task) {
        TaskExecutor2.execute(task);
    }

    public static void runOnExecutor(Runnable task) {
        TaskExecutor2.execute(task);
    }

    /**
     * Runs the task in the background after the delay; the future can cancel it before it runs.
     */
    public static ScheduledFuture<?> schedule(long delayMillis, Runnable task) {
        return TaskExecutor2.schedule(delayMillis, task);
    }
}
