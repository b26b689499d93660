package app.tasks;

/**
 * A callback that is called when a task is completed.
 *
 * @param <TResult> The type of the completion result of the Task.
 */
public interface CompleteListener<TResult> {
    /**
     * Gets called when a task is completed.
     *
     * @param task The Task that has completed
     */
    void onComplete(Task<TResult> task);
}
