package app.tasks;

/**
 * A callback that is called when a task is canceled.
 */
public interface CancelListener {
    /**
     * Takes no arguments, so a listener must capture whatever state it needs.
     */
    void onCanceled();
}
