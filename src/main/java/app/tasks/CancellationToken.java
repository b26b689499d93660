package app.tasks;

/**
 * register returns a CancellationToken, so registrations can be chained.
 */
public abstract class CancellationToken {
    /**
     * Returns true if cancellation has been requested.
     */
    public abstract boolean isCancellationRequested();

    /**
     * Adds a callback that is invoked if cancellation is requested.
     *
     * @param listener the listener to execute upon cancellation.
     */
    public abstract CancellationToken register(Runnable listener);
}
