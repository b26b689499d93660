package app.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import internal.TaskHelper;

/**
 * Helper methods for awaiting and creating Tasks.
 */
public class Tasks {
    private static TaskHelper helper = new TaskHelper();

    /**
     * Blocks the calling thread, which is why the UI thread is refused. The call returns
     * immediately when the task is already complete.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException, InterruptedException {
        TaskHelper.assertNotUiThread("await must not be called on the UI thread");
        if (!task.isComplete()) {
            TaskHelper.AwaitListener<TResult> whenAll = new TaskHelper.AwaitListener<TResult>();
            // Registering on both success and failure releases the latch whichever way the task
            // ends.
            task.addOnSuccessListener(whenAll).addOnFailureListener(whenAll);

            whenAll.latch.await();
        }

        return TaskHelper.getResult(task);
    }

    /**
     * Wraps a Callable to run on a background thread and returns a Task<TResult> representing the
     * result.
     */
    public static <TResult> Task<TResult> callAsync(Callable<TResult> arg) {
        return helper.callInBackground(Executors2.getBackgroundExecutor(), arg);
    }
}
