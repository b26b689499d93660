package app.tasks;

import internal.TaskImpl;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource(){}

    public TaskCompletionSource(CancellationToken cancellationToken) {
        // Cancelling the token cancels this source's task. The token must not be null, because
        // register is called on it directly.
        cancellationToken.register(new Runnable() {
            @Override
            public void run() {
                task.setCanceled();
            }
        });
    }

    /**
     * Returns the corresponding Task.
     */
    public Task<TResult> getTask() {
        // Every call returns the same task instance.
        return task;
    }

    /**
     * Sets an exception to the Task.
     */
    public void setException(Exception e) {
        task.setException(e);
    }

    /**
     * Sets the result of the Task.
     */
    public void setResult(TResult result) {
        task.setResult(result);
    }
}
