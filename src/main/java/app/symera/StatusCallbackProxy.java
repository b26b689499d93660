/*
 * Runs a StatusCallback's onSuccess or onFailure on a Handler's looper thread, using the same arm,
 * use and recycle cycle as the other callback proxies. resume sets the Handler and callback, and
 * it throws unless recycle has cleared both. Calls from a thread other than the looper's post the
 * one StatusEventTask owned by this proxy, and other calls go straight to the callback. The
 * afterDispatch hook follows each event, and it also runs on its own when no callback is set.
 */
package app.symera;

import android.os.Handler;

import callback.StatusCallback;
import pool.Recyclable;

public class StatusCallbackProxy implements StatusCallback, Recyclable {

    private volatile StatusCallback callback;
    private volatile Handler handler;

    private final StatusEventTask event = new StatusEventTask(this);

    @Override
    public void onFailure(int code, String message, Object... args) {
        if (callback == null) {
            afterDispatch();
        } else {
            // A null handler skips the thread check, so the callback runs on whichever thread
            // called onFailure.
            if (handler != null) {
                if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                    // 切换线程
                    handler.post(event.set(code, message, args));
                    return;
                }
            }
            callback.onFailure(code, message, args);
            afterDispatch();
        }
    }

    public StatusCallbackProxy resume(Handler handler, StatusCallback callback) {
        if (null != this.handler || null != this.callback) {
            throw new IllegalStateException("can't resume before recycle!");
        } else {
            this.handler = handler;
            this.callback = callback;
        }
        return this;
    }

    @Override
    public void onSuccess() {
        if (callback == null) {
            afterDispatch();
        } else {
            if (handler != null) {
                // Success has no payload, so only the thread check decides between posting and the
                // direct call below.
                if (!Thread.currentThread().equals(handler.getLooper().getThread())) {
                    // 切换线程
                    handler.post(event.setSuccess());
                    return;
                }
            }
            callback.onSuccess();
            afterDispatch();
        }
    }

    @Override
    public void recycle() {
        this.callback = null;
        this.handler = null;
    }

    // Hook invoked after each dispatch; subclasses may override.
    protected void afterDispatch() {
    }

    private static class StatusEventTask implements Runnable {

        private volatile int code;
        private volatile String message;
        private volatile Object[] args;
        private volatile boolean onlySuccess = false;
        private final StatusCallbackProxy owner;

        public StatusEventTask(StatusCallbackProxy outer) {
            this.owner = outer;
        }

        public StatusEventTask set(int code, String message, Object... args) {
            this.code = code;
            this.message = message;
            this.args = args;
            onlySuccess = false;
            return this;
        }

        /**
         * Success carries no data, so the failure fields are blanked and onlySuccess alone drives
         * run.
         */
        public StatusEventTask setSuccess() {
            this.code = 0;
            this.message = "";
            this.args = null;
            onlySuccess = true;
            return this;
        }

        @Override
        public void run() {
            // The branch taken depends on whichever of set or setSuccess was called last before
            // run executes.
            if (onlySuccess) {
                owner.callback.onSuccess();
            } else {
                owner.callback.onFailure(code, message, args);
            }
            owner.afterDispatch();
        }
    }
}
