package app.tasks;

/**
 * The result of an operation that completes later: successfully with a result, with an
 * exception, or canceled. Listeners added after completion are called at once.
 *
 * @param <TResult> The type of the result.
 */
public abstract class Task<TResult> {

    /** Returns true once the task has a result, an exception, or was canceled. */
    public abstract boolean isComplete();

    /** Returns true if the task completed with a result. */
    public abstract boolean isSuccessful();

    /** Returns true if the task was canceled. */
    public abstract boolean isCanceled();

    /** Returns the result; null until the task has completed successfully. */
    public abstract TResult getResult();

    /** Returns the exception the task failed with, or null. */
    public abstract Exception getException();

    /** Calls the listener when the task completes successfully. */
    public abstract Task<TResult> addOnSuccessListener(CompleteListener<TResult> listener);

    /** Calls the listener when the task fails or is canceled. */
    public abstract Task<TResult> addOnFailureListener(CompleteListener<TResult> listener);
}
