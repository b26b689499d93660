package app.tasks;

/**
 * A Task completion listener that can be canceled.
 *
 * @param <TResult> Tasks return type.
 */
public interface CancelableCompleteListener<TResult> {
    /**
     * Called on a Task's completion.
     */
    void onComplete(Task<TResult> task);

    /**
     * Cancels the listener.
     */
    void cancel();
}
