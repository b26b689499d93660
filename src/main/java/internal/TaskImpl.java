/*
 * Holds one outcome of a task (a result, an exception or a cancellation) under a single lock and
 * hands it to listeners. Listeners added before the outcome are queued by kind and run on
 * whichever thread completes the task; those added later run at once on the adding thread, and
 * only when their kind matches the outcome. A cancellation reaches failure listeners.
 */
package internal;

import java.util.ArrayList;
import java.util.List;

import app.tasks.CompleteListener;
import app.tasks.Task;

/**
 * The Task that a TaskCompletionSource completes. The first of setResult, setException and
 * setCanceled completes it; later calls are ignored.
 */
public final class TaskImpl<TResult> extends Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private boolean canceled;
    private TResult result;
    private Exception exception;
    private final List<CompleteListener<TResult>> successListeners = new ArrayList<>();
    private final List<CompleteListener<TResult>> failureListeners = new ArrayList<>();

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    @Override
    public boolean isCanceled() {
        synchronized (lock) {
            return canceled;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public Task<TResult> addOnSuccessListener(CompleteListener<TResult> listener) {
        return addListener(listener, true);
    }

    @Override
    public Task<TResult> addOnFailureListener(CompleteListener<TResult> listener) {
        return addListener(listener, false);
    }

    /**
     * Reading complete and queueing under one lock means a listener is never missed when
     * completion races with this call: either complete() finds it queued, or this call sees
     * complete set. complete never returns to false, so the isSuccessful() check reads the settled
     * outcome.
     */
    private Task<TResult> addListener(CompleteListener<TResult> listener, boolean onSuccess) {
        boolean callNow;
        synchronized (lock) {
            callNow = complete;
            if (!callNow) {
                (onSuccess ? successListeners : failureListeners).add(listener);
            }
        }
        if (callNow && onSuccess == isSuccessful()) {
            listener.onComplete(this);
        }
        return this;
    }

    public void setResult(TResult value) {
        complete(value, null, false);
    }

    public void setException(Exception e) {
        complete(null, e, false);
    }

    public void setCanceled() {
        complete(null, null, true);
    }

    /**
     * The listeners are copied before the lists are cleared, and they run after the lock is
     * released, so listener code never holds the lock. setException(null) has e == null and no
     * cancel, so it completes as a success with a null result.
     */
    private void complete(TResult value, Exception e, boolean cancel) {
        List<CompleteListener<TResult>> toCall;
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            toCall = new ArrayList<>(e == null && !cancel ? successListeners : failureListeners);
            successListeners.clear();
            failureListeners.clear();
        }
        for (CompleteListener<TResult> listener : toCall) {
            listener.onComplete(this);
        }
    }
}
