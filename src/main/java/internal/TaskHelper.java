package internal;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import app.tasks.CompleteListener;
import app.tasks.Task;
import app.tasks.TaskCompletionSource;

/**
 * What Tasks builds on: running a Callable as a Task, and waiting for a Task's end.
 */
public final class TaskHelper {

    /** Releases its latch when the task it listens to ends. */
    public static final class AwaitListener<TResult> implements CompleteListener<TResult> {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onComplete(Task<TResult> task) {
            latch.countDown();
        }
    }

    public static void assertNotUiThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /** The result of a completed task; its failure or cancellation is thrown. */
    public static <TResult> TResult getResult(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new CancellationException("Task is already canceled");
        }
        throw new ExecutionException(task.getException());
    }

    public <TResult> Task<TResult> callInBackground(Executor executor, final Callable<TResult> callable) {
        final TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    source.setResult(callable.call());
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        });
        return source.getTask();
    }
}
